/*
 * A user whose groups and permissions come from database tables. Both access checks follow the
 * same ladder: a superuser is allowed outright, a missing policy denies, "P" allows anyone, an
 * invalid (unauthenticated) user is denied, and "U" allows any valid user. Past that ladder,
 * operations fall back to counting role grants for this user, while services are denied.
 */
package br.com.elnonix.auth;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.util.JdbcUtil;

import java.util.List;

public class AdsrtUser extends User {
    
    private Long personId;
    
    @Override
    public List<String> getGroups() {
        // Returns the names of the roles linked to this user's id, sorted by name.
        return JdbcUtil.getList(String.class,
                "select fs.funcao_sistema "
                + "    from funcoes_usuarios fu "
                + "    join funcoes_sistemas fs "
                + "        on fs.id = fu.funcao_id "
                + "    where fu.usuario_id = ? "
                + "order by fs.funcao_sistema", getId());
    }

    @Override
    public boolean isMemberOf(String groupName) {
        throw new UnsupportedOperationException("Not supported yet."); // TODO: implementar
    }

    @Override
    public boolean hasAccessTo(String key) {
        // Superusers skip every query below.
        if (isSuperUser()) {
            return true;
        }
        // An operation key with no row in OPERACOES_SISTEMAS yields null and is denied.
        String politica = JdbcUtil.getFirst(String.class, 
                "select politica_acesso "
                + "from OPERACOES_SISTEMAS "
                + "where operacao = ?", key);
        if (politica == null) {
            return false;
        }
        if ("P".equals(politica)) {
            // operação pública
            return true;
        }
        if (!isValid()) {
            // usuário não autenticado
            return false;
        }
        if ("U".equals(politica)) {
            // usuário autenticado, apenas
            return true;
        }
        // Counts the paths user → role → operation for this key. The count comes back as a String
        // and is parsed, and getId() must be numeric for Long.parseLong to succeed.
        String count = JdbcUtil.getFirst(String.class, 
                "select count(1) from usuarios u "
                + "join funcoes_usuarios fu on fu.usuario_id = u.id "
                + "join operacoes_funcoes of on of.funcao_id = fu.funcao_id "
                + "join operacoes_sistemas os on os.id = of.operacao_id "
                + "where u.id = ? and os.operacao = ?", 
                Long.parseLong(getId()), key);
        return Integer.parseInt(count) > 0;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    @Override
    public boolean hasAccessToService(String serviceName) {
        if (isSuperUser()) {
            return true;
        }
        String politica = serviceAccessPolicy(serviceName);
        if (politica == null) {
            return false;
        }
        if ("P".equals(politica)) {
            // serviço público
            return true;
        }
        if (!isValid()) {
            // usuário não autenticado
            return false;
        }
        if ("U".equals(politica)) {
            // usuário autenticado, apenas
            return true;
        }
        // Any policy other than P or U denies services outright; there is no per-role check here
        // as there is in hasAccessTo.
        return false;
    }

    private String serviceAccessPolicy(String serviceName) {
        // The ordering puts 'P' first, then 'U', then the rest, so getFirst returns the most
        // permissive policy among the service's operations. For example, operations with policies
        // U and X yield "U".
        return JdbcUtil.getFirst(String.class,
                "select os.politica_acesso "
                + "from operacoes_sistemas os "
                + "join interfaces_sistemas intfs on os.interface_id = intfs.id "
                + "where intfs.nome = ? "
                + "order by "
                + "case when os.politica_acesso = 'P' then 1 "
                + "when os.politica_acesso = 'U' then 2 "
                + "else 3 end", serviceName);
    }
    
    /**
     * The cast throws ClassCastException when the session holds a user of another User subclass.
     */
    public static AdsrtUser getCurrent() {
        BaseRuntime ctx = BaseRuntime.getContext();
        return (AdsrtUser) ctx.getSession().getCurrentUser();
    }    
}
