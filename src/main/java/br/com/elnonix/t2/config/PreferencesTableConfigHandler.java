package br.com.elnonix.t2.config;

import br.com.elnonix.util.JdbcUtil;

import java.util.Collection;
import java.util.List;

/**
 * <p>Config handler backed by a database table. The 
 * <code>preferencias</code> table is used.</p>
 *
 * @see AbstractConfigHandler
 */
public class PreferencesTableConfigHandler extends AbstractConfigHandler {

    @Override
    public Collection<ConfigParameter> getParameters() {
        // The query runs on every call with no caching. The inherited parameters map is never
        // filled here.
        List<ConfigParameter> parmList = JdbcUtil.getList(ConfigParameter.class, "select preferencia as key, valor as value from preferencias");
        for (ConfigParameter parm : parmList) {
            parm.setHandler(this);
        }
        return parmList;
    }
}
