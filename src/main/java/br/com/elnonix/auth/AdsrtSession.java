/*
 * Resolves the current user for a servlet application either from the session store or from a
 * login ticket. The ticket is read from a cookie named after the context path, or from the Z_BIEN
 * request parameter when the cookie is absent. It is looked up against the ticket and user tables,
 * and only active users match. A match refreshes the ticket's last-entry time; a miss deletes the
 * cookie. Before each ticket lookup, tickets whose last entry is older than a configured number of
 * days may be purged, depending on how long ago lastCleanup was.
 */
package br.com.elnonix.auth;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.ServletRuntime;
import br.com.elnonix.t2.config.Config;
import br.com.elnonix.t2.exception.UnexpectedException;
import br.com.elnonix.util.JdbcUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class AdsrtSession extends Session {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    /**
     * Shared by every instance and compared by isTimeToCleanup against the configured interval; an
     * untouched value of 0 makes the first check pass.
     */
    public static long lastCleanup;

    @Override
    public User getCurrentUser() {
        User user = (User) getObject(USER);
        if (user == null) {
            // A user found through the ticket is not stored in the session, so every call without
            // a login queries the ticket again.
            user = getUserViaCookie();
        }
        return user;
    }

    @Override
    public void login(User user) {
        super.login(user);
        // Stores the user's id under its own key next to the User object that super.login stored
        // under USER.
        setObject("USER_ID", user.getId());
    }

    @Override
    public void logout() {
        super.logout();
        // Clears the id key as well, so it cannot outlive the USER entry cleared by super.logout.
        setObject("USER_ID", null);
    }

    private User getUserViaCookie() {
        if (isTimeToCleanup()) {
            cleanUp();
        }
        User user = null;
        BaseRuntime bctx = ServletRuntime.getContext();
        ServletRuntime ctx = null;
        // If the runtime is not a ServletRuntime, the cast fails and no cookie or parameter can be
        // read, so the method gives no user.
        try {
            ctx = (ServletRuntime) bctx;
        } catch (ClassCastException ex) {
            return null;
        }
        String cookieName = getCookieName(ctx);
        String bilhete = ctx.getCookieValue(cookieName);
        if (isEmpty(bilhete)) {
            // tentar no parâmetro http
            bilhete = ctx.getParameter("Z_BIEN");
        }
        if (!isEmpty(bilhete)) {
            // Column aliases follow AdsrtUser property names such as personId, and u.ativo = 'S'
            // keeps deactivated users from matching even with a known ticket.
            user = JdbcUtil.getFirst(AdsrtUser.class, "select u.id "
                    + ", u.login as loginName "
                    + ", u.nome_completo as displayName "
                    + ", u.e_mail as email "
                    + ", u.super_usuario as superUser "
                    + ", u.pessoa_id as personId "
                    + "from bilhetes_entrada b "
                    + "join usuarios u on u.id = b.usuario_id "
                    + "where b.codigo = ? and u.ativo = 'S'", bilhete);
            if (user != null) {
                Date now = new Date();
                // Updates ultima_entrada, the column cleanUp compares against, so a ticket in use
                // keeps being pushed past the expiry cutoff.
                JdbcUtil.executeUpdate("update BILHETES_ENTRADA set "
                        + "ultima_entrada = ? "
                        + "where codigo = ?", now, bilhete);
            } else {
                // Either the ticket is unknown or its user is inactive; the cookie is removed
                // either way, which stops it from being sent on later requests.
                ctx.delCookie(cookieName);
            }
        }
        return user;
    }

    private String getCookieName(ServletRuntime ctx) {
        String cookieName = null;
        try {
            String cp = ctx.getServletRequest().getContextPath();
            if (cp != null) {
                // The leading slash is dropped, spaces become underscores, and parentheses are
                // removed. replaceAll takes a regex, so the parentheses are escaped. For example,
                // "/My App (x)" becomes "My_App_x.BIEN", and a root context "" gives ".BIEN".
                cookieName = ((cp.isEmpty() ? cp : cp.substring(1)) + ".BIEN")
                        .replaceAll(" ", "_")
                        .replaceAll("\\(", "")
                        .replaceAll("\\)", "");
            }
        } catch (NullPointerException ex) {
            // Pegas exceções de NullPointerException para mostrar variáveis
            // manipuladas na mensagem de exceção.
            HttpServletRequest sr = null;
            String cp = null;

            if (ctx != null) {
                sr = ctx.getServletRequest();
                if (sr != null) {
                    cp = sr.getContextPath();
                }
            }
            // Reads each link again null-safely so the message shows which of context, request or
            // path was null.
            throw new UnexpectedException("Nullpointer when discovering the cookie name. ctx=" + ctx
                    + " servletRequest=" + sr + " contextPath=" + cp, ex);
        }
        return cookieName;
    }

    private boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }

    private boolean isTimeToCleanup() {
        // True once more time has passed since lastCleanup than the interval from getCleanupTime.
        return System.currentTimeMillis() - AdsrtSession.lastCleanup > getCleanupTime();
    }

    private long getCleanupTime() {
        // Defaults to 2 days, which is 172,800,000 ms.
        return Config.getInstance().getParameterLong("RT.AUTH.CLEANUP_DAYS", 2L)
                * DAY_MILLIS;
    }

    private void cleanUp() {
        // The cutoff is now minus the memory period; with the default of 14 days, tickets last
        // used more than 1,209,600,000 ms ago are deleted.
        Date date = new Date(System.currentTimeMillis() - getExpirationMillis());
        JdbcUtil.executeUpdate("delete from BILHETES_ENTRADA where ultima_entrada < ?", date);
    }

    private long getExpirationMillis() {
        long days = Config.getInstance().getParameterLong("RT.AUTH.PASSWORD_MEMORY_DAYS", 14L);
        return days * DAY_MILLIS;
    }

    /**
     * Applies the same naming rule as the private overload but fetches the context itself; the two
     * must produce identical names for callers to address the cookie this class reads.
     */
    public String getCookieName() {
        ServletRuntime ctx = (ServletRuntime) BaseRuntime.getContext();
        String cp = ctx.getServletRequest().getContextPath();
        return ((cp.isEmpty() ? cp : cp.substring(1)) + ".BIEN")
                .replaceAll(" ", "_")
                .replaceAll("\\(", "")
                .replaceAll("\\)", "");
    }
}
