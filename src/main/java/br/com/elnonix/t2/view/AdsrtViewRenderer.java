/*
 * Builds a service's whole HTML page as one string: head with title, no-cache meta tags and
 * libraries; for non-list-of-values pages a nav bar with menu and login links plus a title
 * section; then runtime messages, page body, footer and page JavaScript. Settings come from the
 * Config singleton and text goes through the runtime translator.
 */
package br.com.elnonix.t2.view;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.ServletRuntime;
import br.com.elnonix.auth.Session;
import br.com.elnonix.auth.User;
import br.com.elnonix.t2.ServiceModel;
import br.com.elnonix.t2.ServiceUrlManager;
import br.com.elnonix.t2.config.Config;
import br.com.elnonix.t2.menu.AbstractMenuRepository;
import br.com.elnonix.t2.menu.MenuRepository;
import br.com.elnonix.util.ObjectUtil;

import java.util.GregorianCalendar;

public class AdsrtViewRenderer implements ViewRenderer {

    /**
     * Render the view based on a user-defined model.
     *
     * @param service Service that started the rendering
     * @return HTML String
     */
    @Override
    public String render(ServiceModel service) {
        ServletRuntime ctx = service.getContext();
        Session session = ctx.getSession();

        Config cfg = Config.getInstance();

        String version = cfg.getParameter("APP.VERSION");
        String build = cfg.getParameter("APP.BUILD");
        String appName = ctx.getServletContext().getServletContextName();

        User user = session.getCurrentUser();

        String home = cfg.getParameter("RT.UI.HOME_INTERFACE");
        // Falls back to the general home setting when unset.
        String userHome = cfg.getParameter("RT.UI.USER_HOME_INTERFACE", home);

        ServiceUrlManager urlManager = ServiceUrlManager.getInstance();

        String indexUrl;
        // With no home set, the brand link is the servlet root, e.g. context /app and servlet /rt
        // give /app/rt/; otherwise it is the home service's URL for anonymous users and the user
        // home's URL for logged-in ones.
        if (home == null) {
            indexUrl = ctx.getServletRequest().getContextPath() + ctx.getServletRequest().getServletPath() + "/";
        } else {
            indexUrl = urlManager.getUriForService(user == null ? home : userHome);
        }

        StringBuilder out = new StringBuilder(2000);

        // The title falls back to the service's simple class name; the body class is lov for
        // list-of-values pages and main otherwise.
        out.append("<!DOCTYPE html>").append("<html>").append("<head>").append("<title>").
                append(service.getTitle() != null ? service.getTitle() : service.getClass().getSimpleName()).
                append("</title>").
                append("<meta charset=\"UTF-8\" />").
                append("<meta http-equiv=\"Expires\" content=\"Mon, 06 Jan 1990 00:00:01 GMT\" />").
                append("<meta http-equiv=\"pragma\" content=\"no-cache\" />").
                append("<meta http-equiv=\"cache-control\" content=\"max-age=0\" />").
                append("<meta http-equiv=\"cache-control\" content=\"no-cache\" />").
                append("<meta http-equiv=\"cache-control\" content=\"no-store\" />").
                append("<link rel=\"shortcut icon\" href=\"").append(ctx.getSkinPath()).append("favicon.ico\" />").
                append(service.getIncludedLibraries()).
                append("</head>").
                append("<body class=\"").append(!service.isLov() ? "main" : "lov").append("\">").
                append("<div id=\"wrap\">");

        if (!service.isLov()) {
            out.append("<nav id=\"main\">").
                    append("<a class=\"brand\" href=\"").append(indexUrl).append("\">").append(appName).append("</a>").
                    append(getMenu()).
                    append(getUserInfo(session)).
                    append("</nav>").
                    append("<section class=\"title\">");

            if (service.getTitle() != null) {
                // Translated under globalName + ".LABEL", with the title as default text.
                out.append("<h1>").append(message(service.globalName() + ".LABEL", service.getTitle())).append("</h1>");
            }
            // The instructions paragraph appears only for a non-empty INSTRUCOES property.
            if (!ctx.getProperty("INSTRUCOES").equals("")) {
                out.append("<p class=\"instructions\">").append(ctx.getProperty("INSTRUCOES")).append("</p>");
            }
            out.append("</section>");
        }
        // The version span joins "v" + APP.VERSION and " (build ...)" from APP.BUILD, dropping
        // either when unset; the timestamp reads day/month/year hours:minutes:seconds. The
        // documentation link takes the global name after its first dot, so APP.CLIENTS gives
        // CLIENTS, and a dotless name stays whole since indexOf yields -1 + 1 = 0. Page JavaScript
        // goes after the wrap div, just before the body closes.
        out.append(ctx.getSuccessMessage()).
                append(ctx.getGeneralErrorMessages()).
                append("<section class=\"content\">").
                append(ctx.getPageBody()).
                append("</section>").
                append("<footer>").
                append("<span class=\"global-name\">").append(service.globalName()).append("</span>").
                append("<span class=\"version\">").append(version == null ? "" : "v" + version).append(build == null ? "" : " (build " + build + ")").append("</span>").
                append("<span class=\"current-date-time\">").
                append(String.format("%1$td/%1$tm/%1$tY %1$tH:%1$tM:%1$tS", GregorianCalendar.getInstance())).
                append("</span>").
                append("<ul class=\"links\">").
                append("<li><a href=\"http://www.vendor.example/wiki/index.php?title=").append(service.globalName().substring(service.globalName().indexOf(".") + 1)).append("\" target=\"_blank\">Documentação</a></li>").
                append("<li><a href=\"http://www.vendor.example/suporte/client.php?locale=pt-br\" target=\"_blank\">Suporte on-line</a></li>").
                append("<li><a href=\"http://www.vendor.example/\" target=\"_blank\">Empresa Exemplo</a></li>").
                append("</ul>").
                append("</footer>").
                append("</div>").
                append(ctx.getJavascriptCode()).
                append("</body>").
                append("</html>");

        return out.toString();
    }

    private String getUserInfo(Session session) {
        // A Login link to the session's logon service when nobody is logged in; otherwise a
        // translated greeting and a Logout link to the session's logout service.
        User user = session.getCurrentUser();

        ServiceUrlManager urlManager = ServiceUrlManager.getInstance();

        StringBuilder userInfo = new StringBuilder(200);
        userInfo.append("<ul class=\"user-info\">");
        if (user == null) {
            userInfo.append("<li><a href=\"").append(urlManager.getUriForService(session.getLogonService())).append("\">Login</a></li>");
        } else {
            // The greeting uses key RT.VIEW.USER_INFO, default "Olá <p1>", and whatever
            // ObjectUtil.nvl returns for the login name, display name and "Desconhecido".
            userInfo.append("<li class=\"user-name\">").
                    append(message("RT.VIEW.USER_INFO", "Olá <p1>", ObjectUtil.nvl(new String[]{user.getLoginName(), user.getDisplayName(), "Desconhecido"}))).
                    append("</li>").
                    append("<li><a href=\"").append(urlManager.getUriForService(session.getLogoutService())).append("\">Logout</a></li>");
        }
        userInfo.append("</ul>");

        return userInfo.toString();
    }

    public String getMenu() {
        // Renders the repository singleton's menus with the MenuRenderer singleton.
        MenuRepository mr = AbstractMenuRepository.getInstance();
        MenuRenderer r = MenuRenderer.getInstance();

        return r.render(mr.getMenus());
    }

    /**
     * Messages should be fetched by message('bundle id', 'default-message', [other arguments here])
     */
    public static String message(String key, String defaultMessage, Object... arguments) {
        // Delegates to the translator of BaseRuntime.getContext() with key, default text and
        // arguments unchanged; being static, other classes call it without a renderer.
        return BaseRuntime.getContext().getTranslator().message(key, defaultMessage, arguments);
    }
}
