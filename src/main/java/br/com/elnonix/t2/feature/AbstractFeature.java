package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.adsrt.lib.ServletRuntime;
import br.com.elnonix.auth.User;
import br.com.elnonix.t2.AccessPolicy;
import br.com.elnonix.t2.ExecutionStatus;
import br.com.elnonix.t2.Paginator;
import br.com.elnonix.t2.ServiceModel;
import br.com.elnonix.t2.UserAction;
import br.com.elnonix.t2.config.Config;
import br.com.elnonix.t2.exception.AccessDeniedException;
import br.com.elnonix.t2.view.FeatureRenderer;
import br.com.elnonix.t2.view.RendererFactory;
import br.com.elnonix.util.HtmlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * AbstractFeature. From the class name, the name of a feature is defined. This abstract class must
 * be extended to be instantiated by the T2 framework features. The following classes may be used
 * as such:
 *
 * <ul>
 *   <li><tt>QueryFeature</tt>: can display several lines in tables.
 *   <li><tt>CreateFeature</tt>: inserts data.
 *   <li><tt>UpdateFeature</tt>: update data.
 *   <li><tt>DeleteFeature</tt>: delete data.
 *   <li><tt>ViewFeature</tt>: display data.
 * </ul>
 *
 * This class provides different methods for add action, and more. The initForm() is a predefined
 * method for initializing the form, that is, defining the fields that will be shown in the form.
 * The run() method must be implemented by the user, and executes everything it is necessary to, in
 * relation to the feature execution.
 */
public abstract class AbstractFeature {

	protected ServiceModel model;
	protected ServletRuntime ctx;
	protected AbstractFeature nextFeature;

	private Form form;
	private String confirmationMessage;
	private String action;
	private String title;
	private static String iconExtension;
	private String featureName;
	private Paginator paginator;
	private Integer rows;
	private String layout;
	private FeatureRenderer featureRenderer;

  private ExecutionStatus status;

	/**
	 * Returns the number of rows to be displayed in a table in the Query Feature for example.
	 * This allows the user to set a dynamic number of maximum rows to display in a screen.
	 *
	 * @return rows int
	 */
	public Integer getRows() {
		return rows;
	}

	/**
	 * Sets the number of maximum rows to be displayed.
	 *
	 * @param rows int
	 */
	public void setRows(Integer rows) {
		this.rows = rows;
	}

	/**
	 * Usually this attribute is not modified by hand, the feature name is determined by the class
	 * name. However, there are cases where we want to override the feature name so we can run the
	 * feature again or trigger some event. Anyway, if you want to get also the feature form name,
	 * use the AbstractFeature.getFeatureFormName() method.
	 *
	 * @return String
	 */
	public String getFeatureName() {
		if (featureName == null) {
			setFeatureName(getClass().getSimpleName().substring(1).toUpperCase());
		}
		return featureName;
	}

	/**
	 * Abstract method, must be used to initilize the form, that is, creates its fields.
	 */
	public abstract void initForm();


	/**
	 * Returns a form instance. If the form was not initialized, it will be initialized.
	 *
	 * @return Form
	 */
	public Form getForm() {
		if (form == null) {
			this.form = createForm();

			// Calls user method.
			initForm();

			// Initializes options for field of type ComboBox.
			for (Field field : this.form.getFields()) {
				field.populateOptions();
			}
		}
		return form;
	}

	/**
	 * Sets an form for this featureModel.
	 *
	 * @param form Form
	 */
	public void setForm(Form form) {
		this.form = form;
	}

	/**
	 * Creates a new instance of form, and initialized the form name and the ServiceModel.
	 *
	 * @return Form
	 */
	public Form createForm() {
		Form form = new Form();
		form.setModel(this.model);
		form.setService(this.getServiceModel().getClass().getSimpleName());
		form.setFormName(this.getFeatureFormName());
		return form;
	}

	/**
	 * Adds a field to the active form.
	 *
	 * @param field Field
	 */
	public void addField(Field field) {
		this.addField(field, "");
	}

	/**
	 * Adds a field to the active form with the given type of usage.
	 *
	 * @param field Field
	 * @param usage String
	 */
	public void addField(Field field, String usage) {
		this.getForm().add(field, usage);
	}

	/**
	 * The program flow. This must be implemented by user, and provide the for the desired
	 * functionallity.
	 */
	public abstract void run();

	/**
	 * One of the following:
	 * <ul>
	 * <li>0 -> Everyone will have access</li>
	 * <li>1 -> Only logged users will have access</li>
	 * <li>2 -> Only users considered as leveled will have access to this feature</li>
	 * </ul>
	 *
	 * @return int
	 */
	public int getAccessPolicy() {
		return AccessPolicy.RESTRICTED; // Por padrão, somente usuários que tem alçada sobre este recurso terão acesso.
	}

	/**
	 * Called by addCustomActions() to add the actions into a screen for example. The user can
	 * override this method to customize this behavior and add a logic to it, if desired.
	 *
	 * @see br.com.elnonix.adsrt.lib.Form
	 *
	 * @return List<UserAction>
	 */
	public List<UserAction> getCustomActions() {
		return null;
	}

	/**
	 * User action is the one launched by T2. This field holds the reference to an action.
	 *
	 * @param action String
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Checks the access policy of the feature to determine wheather the user has access to it or
	 * not.
	 *
	 * @param feature AbstractFeature
	 * @return boolean
	 */
	public boolean userHasAccessTo(AbstractFeature feature) {
		if (feature.getAccessPolicy() == AccessPolicy.PUBLIC) {
			return true;
		}
		if (feature.getAccessPolicy() == AccessPolicy.USER) {
			return ctx.getSession().isUserLogged();
		}
		User user = ctx.getSession().getCurrentUser();
		if (user == null) {
			return false;
		}
		return user.hasAccessTo(feature.globalName());
	}

	/**
	 * Returns the global name take by the name of this feature concatenated with the
	 * ServiceModel's global name.
	 *
	 * @return String
	 */
	public String globalName() {
		return getServiceModel().globalName() + "." + getFeatureName();
	}

	/**
	 * Returns context previously set.
	 *
	 * @return ServletRuntime
	 */
	public ServletRuntime getContext() {
		return ctx;
	}

	/**
	 * Sets the ServletRuntime (context) for this feature.
	 *
	 * @param ctx ServletRuntime
	 */
	public void setContext(ServletRuntime ctx) {
		this.ctx = ctx;
	}

	/**
	 * Returns an instance of the active ServiceModel.
	 *
	 * @return ServiceModel
	 */
	public ServiceModel getServiceModel() {
		return model;
	}

	/**
	 * Sets the ServiceModel and gets its context.
	 *
	 * @param model ServiceModel
	 */
	public void setServiceModel(ServiceModel model) {
		this.model = model;
		setContext(model.getContext());
	}

	/**
	 * Sets the ServiceModel.
	 *
	 * @param model ServiceModel
	 * @return AbstractFeature
	 */
	public AbstractFeature serviceModel(ServiceModel model) {
		this.setServiceModel(model);
		return this;
	}

	/**
	 * Gets feature's form name which is determined by its name.
	 *
	 * @return String
	 */
	public String getFeatureFormName() {
		return this.model.getClass().getSimpleName().toLowerCase() + "_" + this.getFeatureName().toLowerCase();
	}

	/**
	 * Add the user's custom user actions.
	 */
	protected void addCustomActions() {

		this.onAction();

		// Adds the user's custom actions.
		List<UserAction> actions = this.getCustomActions();
		if (actions != null) {
			for (UserAction userAction : actions) {
				this.getForm().addAction(userAction);
			}
		}
	}

	/**
	 * Returns the QueryForm for an inquiry feature, If there is none defined for this service, a
	 * null value will be returned.
	 *
	 * @return Form
	 */
	public Form getQueryForm() {
		// Gets the QueryForm. This form is defined in an inquiry feature.
		AbstractFeature queryFeature = model.getQueryFeature();
		if (queryFeature == null) {
			return null;
		}
		Form qf = queryFeature.getForm();
		qf.setQuery();
		return qf;
	}

	/**
	 * Returns the feature to be run next. By default there is none.
	 *
	 * @return AbstractFeature
	 */
	public AbstractFeature getNextFeature() {
		return null;
	}

	/**
	 * Returns the accessible features from a given feature class.
	 *
	 * @param featureClass Class
	 * @return List<AbstractFeature>
	 */
	public List<AbstractFeature> accessibleFeatures(Class featureClass) {

		List<AbstractFeature> list = new ArrayList();

		for (AbstractFeature feature : model.getFeatures()) {
			if (feature.getClass() == featureClass) {
				if (!this.userHasAccessTo(feature)) {
					continue;
				}
				list.add(feature);
			}
		}

		return list;
	}

	/**
	 * Loads the query parameters from the servlet request and sets them into a form that can be used
	 * in a query. The form Q_* that is passed in the request will be retrieved and placed into their
	 * correspondents Field's QueryValue, and the first value of each criterion becomes the field's
	 * value, which checkRequired looks at.
	 *
	 * @param form Form
	 * @see Form
	 */
	public void readQueryParameters(Form form) {
		if (form == null) {
			return;
		}
		for (Field field : form.getFields()) {
			field.setQueryValue(ctx.getParameter("Q_" + field.getName()));
			List<String> values = field.getQueryFilter().getValues();
			field.setValue(values == null ? null : values.get(0));
		}
	}

	/**
	 * Check if user has access to this Feature, if hasn't, a exception is raised.
	 *
	 * @throws AccessDeniedException
	 */
	protected void checkUserAccess() throws AccessDeniedException {
		if (!this.userHasAccessTo(this)) {
			throw new AccessDeniedException(this.globalName());
		}
	}

	/**
	 * The shortcut key combination that can call the feature handled by this model. The combination
	 * can have the following modifiers:
	 *
	 * <ul>
	 *   <li><tt>ctrl</tt>: the control key must be pressed.
	 *   <li><tt>shift</tt>: the shift key must be pressed.
	 *   <li><tt>alt</tt>: the <i>alt</i> key must be pressed.
	 * </ul>
	 *
	 * When using for exmple <tt>ctrl+k</tt>, the <i>ctrl</i> key and <i>k</i> key must be pressed
	 * simultaneously. If no shortcut is desired, return <tt>null</tt>.
	 *
	 * @return String
	 */
	public String getShortCutKey() {
		return null;
	}

	/**
	 * Creates a new UserAction based on the given parameters.
	 *
	 * @param submit boolean
	 * @param feature AbstractFeature
	 * @param action String
	 * @param label String
	 */
	private UserAction addAction(boolean submit, AbstractFeature feature, String action, String label) {
		String za;
		UserAction userAction = new UserAction();
		if (feature == null) {
			return userAction;
		}
		if (userHasAccessTo(feature)) {
			if (action == null) {
				za = feature.getFeatureName();
			} else {
				za = feature.getFeatureName() + ":" + action;
			}

			this.getForm().addAction(userAction
					.label(label)
					.form(this.getForm())
					.formName(this.getFeatureFormName())
					.action(za)
					.icon(feature.getIcon())
					.key(feature.getShortCutKey())
					.submit(submit)
                    .conf(feature.getConfirmationMessage())
			);

		}
		return userAction;
	}

	/**
	 * Creates and adds a submit UserAction to the note feature. The feature parameter tells T2
	 * which feature will be called when the user hits the button or click on its label.
	 *
	 * @param feature AbstractFeature
	 * @return UserAction
	 */
	public UserAction addSubmit(AbstractFeature feature) {
		return addSubmit(feature, null, (feature == null ? "" : feature.getTitle()));
	}

	/**
	 * Creates and adds a submit UserAction in the note feature. The feature parameter tells T2
	 * which feature will be called when the user hits the button or click on its label.
	 *
	 * @param feature AbstractFeature
	 * @param action String
	 * @return UserAction
	 */
	public UserAction addSubmit(AbstractFeature feature, String action) {
		return addSubmit(feature, action, (feature == null ? "" : feature.getTitle()));
	}

	/**
	 * Creates and adds a submit UserAction in the note feature. The feature parameter tells T2
	 * which feature will be called when the user hits the button or click on its label.
	 *
	 * @param feature AbstractFeature
	 * @param action String
	 * @param label String
	 * @return UserAction
	 */
	public UserAction addSubmit(AbstractFeature feature, String action, String label) {
		return this.addAction(true, feature, action, label);
	}

	/**
	 * Cancels the action and goes to the given feature.
	 *
	 * @param feature AbstractFeature
	 * @return UserAction
	 */
	public UserAction addCancel(AbstractFeature feature) {
		return addCancel(feature, null, (feature == null ? "" : feature.getTitle()));
	}

	/**
	 * Cancels the action and goes to the given feature.
	 *
	 * @param feature AbstractFeature
	 * @param action String
	 * @return UserAction
	 */
	public UserAction addCancel(AbstractFeature feature, String action) {
		return addCancel(feature, action, (feature == null ? "" : feature.getTitle()));
	}

	/**
	 * Cancels the action and goes to the given feature.
	 *
	 * @param feature AbstractFeature
	 * @param action String
	 * @param label String
	 * @return UserAction
	 */
	public UserAction addCancel(AbstractFeature feature, String action, String label) {
		return this.addAction(false, feature, action, label);
	}

	/**
	 * Goes to the given feature. For view and update features, the id of the entity rec is passed
	 * as the request parameter <tt>A_ID</tt>.
	 *
	 * @param next AbstractFeature
	 * @param rec Entity
	 */
	public void gotoFeature(AbstractFeature next, Entity rec) {

		if (next instanceof ViewFeature) {
			ctx.setParameter("A_ID", rec.getId().toString());
			next.run();

		} else if (next instanceof UpdateFeature) {
			ctx.setParameter("A_ID", rec.getId().toString());
			next.setAction(null);
			next.run();
		} else if (next != null) {
			next.run();
		} else {//We are refreshing
			this.run();
		}

	}

	/**
	 * By convention, each feature has its own icon for user experience purpose.
	 *
	 * @return String
	 */
	public String getIcon() {
		return this.getFeatureName().toLowerCase() + getIconExtension();
	}

	/**
	 * Returns the global confirmation message which be displayed when the user hits the hyperlink or
	 * click on the button
	 *
	 * @return the confirmationMessage
	 */
	public String getConfirmationMessage() {
		return confirmationMessage;
	}

	/**
	 * Sets a confirmation message for this user action. The global confirmation message will be
	 * displayed just when the user hits the hyperlink or clicks on the button.
	 *
	 * @param confirmationMessage the confirmationMessage to set
	 */
	public void setConfirmationMessage(String confirmationMessage) {
		this.confirmationMessage = confirmationMessage;
	}

	/**
	 * Returns string based on the passed key. If inexistent, returns the default message.
	 *
	 * @param key String
	 * @param defaultMessage String
	 * @param arguments Object
	 * @return String
	 */
	public String message(String key, String defaultMessage, Object... arguments) {
		return ctx.getTranslator().message(key, defaultMessage, arguments);
	}

	/**
	 * Returns the string based on the passed key. If inexistent, returns the same key.
	 *
	 * @param key String
	 * @return String
	 */
	public String message(String key) {
		return ctx.getTranslator().message(key, key);
	}

	/**
	 * Returns a String based on the message key and parameters.
	 *
	 * @param key String
	 * @param parameters Object[]
	 * @return String
	 */
	public String message(String key, Object[] parameters) {
		return ctx.getTranslator().message(key, key, parameters);
	}

	/**
	 * Returns the userAction for this feature. It determines which action the user has done.
	 *
	 * @return String
	 */
	public String getAction() {
		return action;
	}

	/**
	 * Tells whether this triggered action corresponds to the parameterized string.
	 *
	 * @param action String
	 * @return boolean
	 */
	public boolean isAction(String action) {
		return action.equals(this.getAction());
	}

	/**
	 * Tells whether the current action is a call without triggering a button or a hyperlink, that
	 * is, no action is set.
	 *
	 * @return boolean
	 *
	 */
	public boolean isActionDefault() {
		return this.getAction() == null;
	}

	/**
	 * Returns the value of a given request parameter.
	 *
	 * @param key String
	 * @return String
	 */
	public String getParameter(String key) {
		return ctx.getParameter(key);
	}

	/**
	 * Reads the request value into the feature's form according to given index (0 is the first).
	 *
	 * @param form Form
	 * @param index int
	 */
	public void readFormParameters(Form form, int index) {
		ctx.readHtmlAttributes(form, index);
	}

	/**
	 * Reads the request value into the feature's form.
	 *
	 * @see #readQueryParameters(Form)
	 *
	 * @param form Form
	 */
	public void readFormParameters(Form form) {
		readFormParameters(form, 0);
	}

	/**
	 * Returns an HTML code with hidden fields so the query key set in the current QueryForm is
	 * repassed by the service model.
	 *
	 * @return String
	 */
	public String repassQuery() {
		StringBuilder out = new StringBuilder();
		Form frm = this.getQueryForm();
		if (frm != null) {
			for (Field field : frm.getFields()) {
				out.append(HtmlUtil.inputHidden(field));
			}
		}
		return out.toString();
	}


	/**
	 * Returns feature's title. If not defined, the default title will be used.
	 *
	 * @return String
	 */
	public String getTitle() {
		if (title == null || title.isEmpty()) {
			return getDefaultTitle();
		}
		return title;
	}

	/**
	 * The user can override the feature's title.
	 *
	 * @param title String
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the first instance of the given featureClass found in the list of features, otherwise
	 * returns null;
	 *
	 * @param featureClass Class
	 * @return AbstractFeature
	 */
	public AbstractFeature getFirstFeature(Class featureClass) {
		return model.getFirstFeature(featureClass);
	}

	/**
	 * Returns the QueryFeature instance.
	 *
	 * @return QueryFeature
	 */
	public QueryFeature getQueryFeature() {
		return model.getQueryFeature();
	}

	/**
	 * Shortcut method. Calls
	 * <tt>openForm()</tt> passing the service name as its servlet name.
	 */
	public void openForm() {
		this.openForm(this.getForm(), this.model.getClass().getSimpleName(), this.getFeatureName());
	}

	/**
	 * Shortcut method for
	 * <tt>openForm()</tt>, in this method you are able to pass a Form object and also directly
	 * configure the servlet name as the trigger of the form submit.
	 *
	 * @param form Form
	 * @param servletName String
	 */
	public void openForm(Form form, String servletName) {
		ctx.putJavascriptCode("$(function () {$.setFormFocus('" + form.getElementId() + "');});");

		ctx.p("<form id=\"" + form.getElementId() + "\"");
		ctx.p(" method=\"POST\"");
		ctx.p(" accept-charset=\"" + ctx.getCharset() + "\"");
		ctx.p(" action=\"" + servletName + "\">");
	}

	/**
	 * This method allows the configuration of the default action, written in the Z_ACTION field
	 * when the form is closed.
	 *
	 * @param form Form
	 * @param servletName String
	 * @param defaultAction String
	 */
	public void openForm(Form form, String servletName, String defaultAction) {
		ctx.setDefaultFormAction(defaultAction);
		this.openForm(form, servletName);
	}

	/**
	 * Shortcut method for
	 * <tt>closeForm()</tt>.
	 */
	public void closeForm() {
		ctx.p(HtmlUtil.inputHidden("Z_ACTION", ctx.getDefaultFormAction()));
		ctx.p("</form>");
	}

	/**
	 * Gets the number of multi-row lines passed via http parameters.
	 *
	 * @return int
	 */
	public int getMultiRowLines(Form form) {
		for (Field field : form.getFields()) {
			String values[] = ctx.getParameterValues("A_" + field.getName());
			if (values != null) {
				return values.length;
			}
		}

		return 0;
	}

	/**
	 * Returns the default title for the given service.
	 */
	public String getDefaultTitle() {
		return getFeatureName();
	}

	/**
	 * Gets the file extension for the desired icon.
	 *
	 * @return String
	 */
	private String getIconExtension() {
		if (iconExtension == null) {
			iconExtension = "." + Config.getInstance().getParameter("APP.ICON_EXTENSION", "gif");
		}
		return iconExtension;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	/**
	 * User action. Can be overridden to implement the logic of the screen. This method is called by
	 * <tt>addCustomActions()</tt> method.
	 */
	public void  onAction() {

	}

	/**
	 * Calls the user JavaScript function passed as parameters when the form is loaded.
	 *
	 * @param jsFunction String
	 */
	public void callJavascript(String jsFunction) {
		ctx.p("<script>" + getFeatureFormName() + "." + jsFunction + "();</script>");
	}

	/**
	 * Returns the layout configured for this feature. If none is defined, the default one is used.
	 *
	 * @return String the layout
	 */
	public String getLayout() {
		if (layout == null) {
			layout = "DEFAULT";
		}
		return layout;
	}

	/**
	 * The new layout will be used when render() method is called.
	 *
	 * @param layout String layout
	 * @see RendererFactory
	 */
	public void setLayout(String layout) {
		this.layout = layout;
		this.featureRenderer = null;
	}

	/**
	 * Returns an instance of Feature renderer according to the layout. Set the appropriate
	 * layout via setLayout() method.
	 *
	 * @return FeatureRenderer
	 */
	public FeatureRenderer getFeatureRenderer() {
		if (featureRenderer == null) {
			featureRenderer = RendererFactory.getInstance(getLayout()).getFeatureRenderer();
		}

		return featureRenderer;
	}

	/**
	 * Renders the content using the renderer of the current layout. You may call
	 * <tt>setLayout()</tt> method to change the layout at runtime.
	 *
	 * @see #setLayout(String layout)
	 *
	 * @return String Renderized content.
	 */
	public String render() {
		return this.getFeatureRenderer().render(this);
	}

	/**
	 * Returns an HTML text with all necessary multirow fields to be resubmitted to T2.
	 *
	 * @return String
	 */
	public String repassContextParameters() {
		StringBuilder out = new StringBuilder("");

		// Repassa a lista de módulos visitados.
		if (getServiceModel().getModules() != null) {
			for (int i = 0; i < getServiceModel().getModules().length; i++) {
				out.append(HtmlUtil.inputHidden("Z_MODS", getServiceModel().getModules()[i]));
				out.append(HtmlUtil.inputHidden("Z_CTXS", getServiceModel().getContexts()[i]));
				out.append(HtmlUtil.inputHidden("Z_CTXN", getServiceModel().getContextNames()[i]));
				out.append(HtmlUtil.inputHidden("Z_GIDS", getServiceModel().getGuides()[i]));
			}
		}
		// Repassa o módulo atualmente em exibição (elemento atual da lista anterior).
		if (getServiceModel().getCurrentModule() != null && getServiceModel().getCurrentModule().length() > 0) {
			out.append(HtmlUtil.inputHidden("Z_MODULE", getServiceModel().getCurrentModule()));
			out.append(HtmlUtil.inputHidden("Z_CONTEXT", getServiceModel().getCurrentContext()));
			out.append(HtmlUtil.inputHidden("Z_GUIDE", getServiceModel().getCurrentGuide()));
			out.append(HtmlUtil.inputHidden("Z_CONTEXT_NAME", getServiceModel().getCurrentContextName()));
		}

		if(paginator != null) {
			out.append(paginator.toHidden());
		}

		// Repassa o backPassField.
		out.append(HtmlUtil.inputHidden("Z_PASS_BACK_FIELD", getServiceModel().getPassBackField()));

		return out.toString();
	}

	public Paginator getPaginator() {
		if (paginator == null) {
			this.paginator = new Paginator(this);
		}
		return paginator;
	}

	public void setPaginator(Paginator paginator) {
		this.paginator = paginator;
	}

	protected void doQuery() {

	    // Executa a feature de consulta do serviço.
		AbstractFeature queryFeature = this.getQueryFeature();
		queryFeature.run();
	}

	public void addPaginatorActions() {
		if (!this.getPaginator().isFirst()) {
			form.addCancel(new UserAction().label("&lt;&lt;").action(this.getFeatureName() + ":FIRST").key("ctrl+up").form(form)
					.descr(message("RT.PAGINATOR.FIRST.DESC", "Primeiro"))
					.formName(getFeatureFormName()));
			form.addCancel(new UserAction().label("&lt;").action(this.getFeatureName() + ":PREV").key("ctrl+left").form(form)
					.descr(message("RT.PAGINATOR.PREV.DESC", "Anterior"))
					.formName(getFeatureFormName()));
		}
		if (!this.getPaginator().isLast()) {
			form.addCancel(new UserAction().label("&gt;").action(this.getFeatureName() + ":NEXT").key("ctrl+right").form(form)
					.descr(message("RT.PAGINATOR.NEXT.DESC", "Próximo"))
					.formName(getFeatureFormName()));
			form.addCancel(new UserAction().label("&gt;&gt;").action(this.getFeatureName() + ":LAST").key("ctrl+down").form(form)
					.descr(message("RT.PAGINATOR.LAST.DESC", "Último"))
					.formName(getFeatureFormName()));
		}
	}

  public void preDisplay() {}

  public void posDisplay() {}

  public void preQuery() {}

  public void posQuery() {}

  public ExecutionStatus getStatus() {
    return status;
  }

  public void setStatus(ExecutionStatus status) {
    this.status = status;
  }

	public void setCols(int columns) {
		this.getForm().setColumns(columns);
	}

	public void setNextFeature(AbstractFeature nextFeature, String action) {
		this.nextFeature = nextFeature;
    this.nextFeature.setAction(action);
	}
}
