/*
 * Holds a module's navigation guides, which act as tabs, and renders them as an HTML tab strip
 * plus one form of hidden fields per guide, which the tab links submit through JavaScript.
 * showModuleGuide drives rendering: for each guide it sets the shared base and guideFormName
 * fields, which the icon lookups and getGuideLinkHtml and getGuideLinkJs then read, so those
 * helpers only give matching output when called in that order. The runtime context must be set
 * before rendering, because icon paths and keyboard shortcuts go through it. The initial service,
 * feature, active guide and context can be saved as one tab-separated line with toText and rebuilt
 * with newInstanceFromText.
 */
package br.com.elnonix.t2;

import br.com.elnonix.adsrt.lib.ServletRuntime;
import br.com.elnonix.util.HtmlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Essa classe representa um Módulo de Navegação
 * entre serviços.
 * <p/>
 * Pode-se dizer que guia é uma aba do módulo, ou
 * ligação para outro serviço.
 *
 */
public class ModuleNavigator {
    /*
     * Guides for navigation on service
     */
    private List<ServiceNavigation> navigations = new ArrayList<ServiceNavigation>();
    /*
     * Context of runtime of this module
     */
    private ServletRuntime ctx;
    /**
     * Name of the form for the guide being rendered; showModuleGuide sets it per guide and
     * getGuideLinkHtml and getGuideLinkJs read it, so it is null until rendering starts.
     */
    private String guideFormName = null;
    /**
     * Offset added to icon numbers: 0 for the active guide and 3 for the others, so the active tab
     * uses icons 1 to 3 and inactive tabs use icons 4 to 6.
     */
    private int base = 0;
    private Class<? extends ServiceModel> initialService;
    private String initalFeature;
    private String activeId;
    private String contextValue;
    private String contextName;

    /**
     * Field separator for toText and newInstanceFromText; a field that itself contains a tab
     * shifts the parts and fails the six-part check.
     */
    private static final String SEPARATOR = "\t";

    /**
     * Rebuilds a module from toText output: the first part names the concrete module class,
     * created through its no-argument constructor, and the next five parts fill initial service,
     * feature, active id, context value and context name in that order.
     */
    public static ModuleNavigator newInstanceFromText(String text) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        String[] parts = text.split(SEPARATOR);
        // String.split drops trailing empty strings, so a line whose context name is empty gives
        // five parts and is rejected here.
        if (parts.length != 6)
            throw new InstantiationException("Could not create a Module class from this text context!");
        String className = parts[0];
        // The named class must be a ModuleNavigator subclass, otherwise the cast throws
        // ClassCastException rather than one of the declared exceptions.
        ModuleNavigator module = (ModuleNavigator) Class.forName(className).newInstance();
        module.setInitialService((Class) Class.forName(parts[1]));
        module.setInitalFeature(parts[2]);
        module.setActiveId(parts[3]);
        module.setContextValue(parts[4]);
        module.setContextName(parts[5]);
        return module;
    }

    public String toText() {
        return toText(activeId);
    }

    /**
     * Takes the active id as an argument so a caller can serialize another active guide without
     * changing this module's state; null fields are written as the text null.
     */
    public String toText(String activeId) {
        return getClass().getCanonicalName() + SEPARATOR + initialService.getCanonicalName() + SEPARATOR + initalFeature + SEPARATOR + activeId + SEPARATOR + contextValue + SEPARATOR + contextName;
    }

    /**
     * Define o serviço e a feature iniciais do módulo.
     */
    public void setInitialService(Class<? extends ServiceModel> aClass, String feature) {
        setInitialService(aClass);
        setInitalFeature(feature);
    }

    /**
     * Adiciona um guia para ser utilizado no menu do modulo. Um guia é um serviço que
     * pode ser executado a partir do módulo.
     */
    public void addNavigation(ServiceNavigation navigation) {
        // Links the guide back to its owning module.
        this.navigations.add(navigation);
        navigation.setModule(this);
    }

    public Class<? extends ServiceModel> getInitialService() {
        return initialService;
    }

    public void setInitialService(Class<? extends ServiceModel> initialService) {
        this.initialService = initialService;
    }

    public String getInitalFeature() {
        return initalFeature;
    }

    public void setInitalFeature(String initalFeature) {
        this.initalFeature = initalFeature;
    }

    /**
     * Retorna o caminho do ícone de guia de número n no skin atual.
     */
    public String icon(int n) {
        // With n = 4 this gives the skin path followed by icon/guia_4.gif; the skin path comes
        // from the runtime context, so setRuntimeContext must be called first.
        return getRuntimeContext().getSkinPath() + "icon/guia_" + n + ".gif";
    }


    public List<ServiceNavigation> getGuides() {
        return navigations;
    }


    /**
     * Através da label dos guia, pode efetuar a mudança de nomenclatura do menu.
     */
    public void replaceTitle(String oldTitle, String newTitle) {
        // Every guide whose label matches exactly is renamed, not only the first one.
        for (int i = 0; i < navigations.size(); i++) {
            ServiceNavigation guia = navigations.get(i);
            if (guia.getLabel().equals(oldTitle)) {
                guia.setLabel(newTitle);
            }
        }
    }

    /**
     * Através do título de um guia, pode excluir a aba.
     */
    public void removeTitle(String oldTitle) {
        for (int i = 0; i < navigations.size(); i++) {
            ServiceNavigation guia = navigations.get(i);
            if (guia.getLabel().equals(oldTitle)) {
                navigations.remove(i);
                // Steps back after a removal because the following guides shift down one slot;
                // without it the guide right after a removed one would be skipped.
                i--;
            }
        }
    }

    /**
     * Ponto de extensão executado antes de montar o menu do módulo.
     */
    protected void preDisplay() {
    }

    public String getFirstGuide() {
        // Throws IndexOutOfBoundsException when the module has no guides.
        return getGuides().get(0).getId();
    }

    public String getModuleGuideBegin() {
        return "\n" +
                "<table class='modulo' border='0' cellpadding='0' cellspacing='0'><tr>" +
                "<td nowrap><img src='" + icon(0) + "' nowrap/></td>";
    }

    /**
     * Icon 7 is the background of a cell that fills the remaining width after the last tab.
     */
    public String getModuleGuideEnd() {
        return "<td nowrap background='" + icon(7) + "' width='100%'></td>" +
                "</tr></table>";
    }

    public void setIconBase(String zGuide, ServiceNavigation g) {
        // Compares the requested guide id with this guide's id; any other guide is drawn with the
        // inactive icon set.
        if (!zGuide.equals(g.getId()))
            base = 3;
        else
            base = 0;
    }

    public void setIconBase(long interfaceId, ServiceNavigation g) {
        setIconBase(interfaceId + "", g);
    }

    public int getIconBase() {
        return base;
    }


    public void setGuideFormName(int index, int i) {
        guideFormName = "frmGuide" + index + "_" + i;
    }

    public String getGuideFormName(int index, int i) {
        return "frmGuide" + index + "_" + i;
    }

    public String getGuideFormName() {
        return guideFormName;
    }


    /**
     * Builds the three cells of one tab, using icons base+1 to base+3: the left edge, the label
     * with a link that submits the form named by the current guideFormName, and the right edge.
     */
    public String getGuideLinkHtml(ServiceNavigation g) {
        return "\n<td nowrap><img src='" + icon(base + 1) + "'/></td>" +
                "<td nowrap background='" + icon(base + 2) + "'>&nbsp;" +
                "<a href='javascript:document." + guideFormName + ".submit();' class='guia'>" + g.getLabel() + "</a>" +
                "&nbsp;</td>" +
                "<td nowrap><img src='" + icon(base + 3) + "'/></td>";
    }

    /**
     * Opens the guide's form but does not close it: the action is the simple class name of the
     * destination, or empty when there is none, and Z_ACTION carries the guide's feature.
     */
    public String getGuideLinkJs(ServiceNavigation g, String zContext) {
        return "\n<form name='" + guideFormName + "'" +
                " accept-charset='ISO-8859-1'" +
                " action='" + (g.getDestination() != null ? g.getDestination().getSimpleName() : "") + "'>" + HtmlUtil.inputHidden("Z_ACTION", g.getFeature());
    }

    /**
     * Registers Ctrl+Alt+Left and Ctrl+Alt+Right to submit the previous and next guide forms,
     * wrapping around at both ends. With three guides (last = 2), at i = 0 left submits
     * frmGuide{index}_2 and right submits frmGuide{index}_1; at i = 2 right submits
     * frmGuide{index}_0.
     */
    private void setShortcutKeys(int index, int i, int last) {
        if (i == 0)
            getRuntimeContext().addShortcutKeyToJavascriptCall("CTRL+ALT+LEFT", getGuideFormName(index, last) + ".submit();");
        else
            getRuntimeContext().addShortcutKeyToJavascriptCall("CTRL+ALT+LEFT", getGuideFormName(index, i - 1) + ".submit();");

        if (i == last)
            getRuntimeContext().addShortcutKeyToJavascriptCall("CTRL+ALT+RIGHT", getGuideFormName(index, 0) + ".submit();");
        else
            getRuntimeContext().addShortcutKeyToJavascriptCall("CTRL+ALT+RIGHT", getGuideFormName(index, i + 1) + ".submit();");
    }

    public ServletRuntime getRuntimeContext() {
        return ctx;
    }

    public void setRuntimeContext(ServletRuntime ctx) {
        this.ctx = ctx;
    }

    public String getModule() {
        return getClass().getCanonicalName();
    }


    /**
     * Gera o menu do módulo
     */
    @Deprecated
    public String showModuleGuide(String[] zModuleTrail, String[] contextIdTrail, String[] zGuidesTrail, String zModule, String zContext, String aZGuide, int index) {
        return showModuleGuide(zModuleTrail, contextIdTrail, null, zGuidesTrail, zModule, zContext, "", aZGuide, index);

    }

    /**
     * Returns the tab-strip table followed by all guide forms, or an empty string when zContext is
     * empty or "0". index goes into each form name, so menus rendered on one page with different
     * indexes get distinct forms. contextIdTrail and zGuidesTrail must be at least as long as
     * zModuleTrail; contextNameTrail may be null.
     */
    public String showModuleGuide(String[] zModuleTrail, String[] contextIdTrail, String[] contextNameTrail, String[] zGuidesTrail, String zModule, String zContext, String zContextName, String aZGuide, int index) {
        StringBuilder js = new StringBuilder(""); //store form mont by js
        StringBuilder htm = new StringBuilder(""); //store link html HTML

        String zGuide = aZGuide;
        // An empty requested guide makes the first guide the active one.
        if (zGuide.length() < 1)
            zGuide = getFirstGuide();

        // Runs before the loop so a subclass can change the guides or their labels before they are
        // drawn.
        preDisplay();

        if (zContext.length() > 0 && !zContext.equals("0")) {
            htm.append(getModuleGuideBegin());
            int i = 0;
            for (ServiceNavigation guide : navigations) {

                // Must run before getGuideLinkHtml, which reads base to choose the icons.
                setIconBase(zGuide, guide);
                // Form names follow guide position: index 1 and the third guide give frmGuide1_2,
                // and the guide's link and form both use this value.
                guideFormName = getGuideFormName(index, i);


                if (getIconBase() == 0) {//ctrl+alt+(left|right) adicionado somente para a guia ativa
                    setShortcutKeys(index, i, navigations.size() - 1);
                }

                // The label is changed on the guide object itself, so the change stays on that
                // guide for later calls on the same module instance.
                if ((i == 0) && zContextName.length() > 0)
                    guide.setLabel(guide.getLabel() + " " + escapeHtml(zContextName));

                htm.append(getGuideLinkHtml(guide));
                js.append(getGuideLinkJs(guide, zContext));

                // Each form repeats the whole navigation trail as parallel hidden fields, so the
                // next request can rebuild the chain of parent modules.
                if (zModuleTrail != null) {
                    for (int j = 0; j < zModuleTrail.length; j++) {
                        js.append(HtmlUtil.inputHidden("Z_MODS", zModuleTrail[j]) +
                                        HtmlUtil.inputHidden("Z_CTXS", contextIdTrail[j]) +
                                        HtmlUtil.inputHidden("Z_CTXN", contextNameTrail != null ? contextNameTrail[j] : "") +
                                        HtmlUtil.inputHidden("Z_GIDS", zGuidesTrail[j])
                        );
                    }
                    if (i == 0) {
                        //descobre se um sub-modulo está "ativo", para o caso em que esteja
                        //"destacada" apenas uma guia!
                        try {
                            Class c = Class.forName(zModuleTrail[zModuleTrail.length - 1]);
                            ModuleNavigator m = (ModuleNavigator) c.newInstance();
                            for (ServiceNavigation guia : m.getGuides()) {
                                if (zModule.equals(guia.getSubModule().getModule())) {
                                }
                            }
                        } catch (Exception e) {
                            // Failures here are only printed and do not stop rendering.
                            e.printStackTrace();
                        }
                    }
                }

                // A guide with a destination leads into another service, so the current module,
                // context and guide are appended to the trail and Z_MODULE names the guide's
                // sub-module; without a destination the form stays in this module and only
                // switches guide under the same context.
                if (guide.getDestination() != null) {
                    js.append(HtmlUtil.inputHidden("Z_MODS", zModule));
                    js.append(HtmlUtil.inputHidden("Z_CTXS", zContext));
                    js.append(HtmlUtil.inputHidden("Z_CTXN", zContextName));
                    js.append(HtmlUtil.inputHidden("Z_GIDS", guide.getId()));
                    js.append(HtmlUtil.inputHidden("Z_MODULE", guide.getSubModule()));
                } else {
                    js.append(HtmlUtil.inputHidden("Z_MODULE", zModule));
                    js.append(HtmlUtil.inputHidden("Z_GUIDE", guide.getId()));
                    js.append(HtmlUtil.inputHidden("Z_CONTEXT", zContext));
                    js.append(HtmlUtil.inputHidden("Z_CONTEXT_NAME", zContextName));
                }
                // Closes the form opened by getGuideLinkJs after all of its hidden fields.
                js.append("</form>");
            }

            htm.append(getModuleGuideEnd() + "\n");
            js.append("\n");

        }
        return htm.toString() + js.toString();
    }


    /**
     * Replaces the five HTML-special characters with entities, so "A&B" becomes "A&amp;B"; used on
     * the context name before it joins a guide label.
     */
    private static String escapeHtml(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    public String getActiveId() {
        return activeId;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    public String getContextValue() {
        return contextValue;
    }

    public void setContextValue(String contextValue) {
        this.contextValue = contextValue;
    }

    /**
     * Marks as active the first guide whose destination is exactly the model's class; a subclass
     * does not match, and when no guide matches the active id is left unchanged.
     */
    public void setActive(ServiceModel serviceModel) {
        for (ServiceNavigation guide : getGuides()) {
            if (serviceModel.getClass().equals(guide.getDestination())) {
                this.setActiveId(guide.getId());
                return;
            }
        }
    }
}
