/*
 * Gives out one RendererFactory per layout name, kept in a static map, with "DEFAULT" used when no
 * layout is given. Each getter creates its renderer lazily on the first call and then returns that
 * same object to every caller of that layout, unless a setter has replaced it. The class name is
 * read from config under APP.LAYOUT.<layout>.<NAME>_RENDERER and instantiated by reflection. If
 * that fails, a built-in default class is used.
 */
package br.com.elnonix.t2.view;

import br.com.elnonix.t2.config.Config;

import java.util.Hashtable;
import java.util.Map;

public class RendererFactory {

    /**
     * Keyed by layout name. An entry is added on the first getInstance call for that name and
     * stays for the life of the class.
     */
    private static Map<String, RendererFactory> layouts = new Hashtable<String, RendererFactory>();

    private String layout;
    private FeatureRenderer listRenderer;
    private FeatureRenderer featureRenderer;
    private ActionRenderer actionRenderer;

    private FeatureRenderer multiRowRenderer;

    public static RendererFactory getInstance() {
        return getInstance("DEFAULT");
    }

    public static RendererFactory getInstance(String layout) {
        RendererFactory rendererFactory = layouts.get(layout);
        if(rendererFactory == null) {
            rendererFactory = new RendererFactory();
            rendererFactory.setLayout(layout);
            layouts.put(layout, rendererFactory);
        }
        return rendererFactory;
    }

    /**
     * For example, layout "DEFAULT" with key "FORM_RENDERER" reads
     * "APP.LAYOUT.DEFAULT.FORM_RENDERER", and defaultValue is used when the parameter is absent.
     */
    private String getConfig(String key, String defaultValue) {
        return Config.getInstance()
                .getParameter("APP.LAYOUT." + layout + "." + key, defaultValue);
    }

    private void setLayout(String layout) {
        this.layout = layout;
    }

    public void setFeatureRenderer(FeatureRenderer featureRenderer) {
        this.featureRenderer = featureRenderer;
    }

    public void setActionRenderer(ActionRenderer actionRenderer) {
        this.actionRenderer = actionRenderer;
    }

    /**
     * Esse FeatureRenderer serve apenas para Formulários do tipo Entrada ou
     * Visualização, ou seja cada tela, um atributo.
     * 
     * @return FeatureRenderer
     */
    public FeatureRenderer getFeatureRenderer() {
        if(this.featureRenderer == null) {
            this.featureRenderer = getRenderer("FORM", TableFormRenderer.class);
        }
        return this.featureRenderer;
    }

    public ActionRenderer getActionRenderer() {
        String className;
        if(this.actionRenderer == null) {
            // The configured class must be ButtonActionRenderer or a subclass, because of the cast
            // below. A missing class, a failed construction or a failed cast all end in the catch,
            // which uses a plain ButtonActionRenderer.
            className = getConfig("ACTION_RENDERER", ButtonActionRenderer.class.getCanonicalName());
            try {
                this.actionRenderer = (ButtonActionRenderer) Class.forName(className).newInstance();
            } catch (Exception ex) {
                this.actionRenderer = new ButtonActionRenderer();
            }
        }
        return this.actionRenderer;
    }

    /**
     * Esse FeatureRenderer serve apenas para Formulários do tipo Multinha, ou
     * seja um Form para várias linhas de atributos.
     * 
     * @return FeatureRenderer
     */
    public FeatureRenderer getListRenderer() {
        if(this.listRenderer == null) {
            this.listRenderer = getRenderer("LIST", TableListRenderer.class);
        }
        return this.listRenderer;
    }
    
    /**
     * Not cached: each call returns a new instance, and the callers store it. The configured class
     * is tried first, then defaultClass. Null is returned only when both fail to instantiate. Both
     * classes need a public no-argument constructor for newInstance.
     */
    public FeatureRenderer getRenderer(String name, Class defaultClass) {
        String className = getConfig(name+"_RENDERER", defaultClass.getCanonicalName());
        try {
            return (FeatureRenderer) Class.forName(className).newInstance();
        } catch (Exception ex) {
            try {
                return (FeatureRenderer) defaultClass.newInstance();
            } catch (Exception ex1) {}
        }
        return null;
    }
    
    public FeatureRenderer getMultiRowRenderer() {
        if(this.multiRowRenderer == null) {
            this.multiRowRenderer = getRenderer("MULTI_ROW", TabularRenderer.class);
        }
        return this.multiRowRenderer;
    }

    public void setMultiRowRenderer(FeatureRenderer multiRowRenderer) {
        this.multiRowRenderer = multiRowRenderer;
    }

}
