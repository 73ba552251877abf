package br.com.elnonix.t2;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.adsrt.lib.RecordNotFoundException;
import br.com.elnonix.adsrt.lib.ServletInterface;
import br.com.elnonix.auth.Session;
import br.com.elnonix.auth.User;
import br.com.elnonix.sql.ModelQuery;
import br.com.elnonix.t2.exception.ApplicationError;
import br.com.elnonix.t2.exception.InvalidFeatureException;
import br.com.elnonix.t2.exception.TooManyRecords;
import br.com.elnonix.t2.exception.UnexpectedException;
import br.com.elnonix.t2.feature.AbstractFeature;
import br.com.elnonix.t2.feature.AjaxFileUploadFeature;
import br.com.elnonix.t2.feature.AutoCompleteFeature;
import br.com.elnonix.t2.feature.DeleteFeature;
import br.com.elnonix.t2.feature.InferenceRulesFeature;
import br.com.elnonix.t2.feature.InsertFeature;
import br.com.elnonix.t2.feature.ListFeature;
import br.com.elnonix.t2.feature.MultiRowInsertFeature;
import br.com.elnonix.t2.feature.MultiRowUpdateFeature;
import br.com.elnonix.t2.feature.QueryFeature;
import br.com.elnonix.t2.feature.SupportFeature;
import br.com.elnonix.t2.feature.UpdateFeature;
import br.com.elnonix.t2.feature.ViewFeature;
import br.com.elnonix.t2.menu.Menu;
import br.com.elnonix.t2.menu.MenuItem;
import br.com.elnonix.t2.view.AdsrtViewRenderer;
import br.com.elnonix.t2.view.ViewRenderer;
import br.com.elnonix.util.HtmlUtil;
import br.com.elnonix.util.JasperReport;
import br.com.elnonix.util.Report;
import br.com.elnonix.util.URLParameters;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The model for application services.
 */
public abstract class ServiceModel extends ServletInterface {
	
	private HashMap<String, AbstractFeature> featuresMap;
	private List<AbstractFeature> features;
	protected ArrayList<Field> allParameters;
	private ModuleNavigator moduleNavigator;
	private boolean showGuide = true;
	private String title;
	private AbstractFeature currentFeature;
	private ModelQuery query;
	private boolean listLinkEnabled = true; // Active just by default
	private Report pdfreport;
	
	/**
	 * Name of the Primary Key column on database table.
	 * Return null to not generate the Primary Key constraint query.
	 */
	public String getQueryPkColumn(){
		return null;
	}
	
	/**
	 * Returns first occurrence of features of the specified class, or null if not found.
	 */
	public AbstractFeature getFirstFeature(Class featureClass){
		for(AbstractFeature feature : getFeatures()){
			if(featureClass.isInstance(feature)){
				return feature;
			}
		}
		return null;
	}
	
	/**
	 * Returns the predefined query feature.
	 */
	public QueryFeature getQueryFeature(){
		return (QueryFeature)getFirstFeature(QueryFeature.class);
	}
	
	/**
	 * Returns a {@link ModelQuery} with current query criteria.
	 * @see ServiceModel#query
	 */
	public ModelQuery getModelQuery() {
		if(query == null) {
			QueryFeature queryFeature = getQueryFeature();
			query = createQuery();
			if(queryFeature != null){
				queryFeature.preQuery();
			}
			query.select("*");
			query.from("(" + getBaseSql() + " " + getBaseSqlWhereClause() + ")", "QUERY");
			query.addWhere(getParameters());
			query.setOrderBy(this.getOrderBy());
			if(queryFeature != null){
				query.addWhere(queryFeature.getForm());
				queryFeature.posQuery();
			}
		}
		return query;
	}
	
	/**
	 * Returns a {@link ModelQuery} for summary functionalities.
	 * @param fields Fields that will be summed
	 */
	public ModelQuery getModelSummaryQuery(List<Field> fields) {		
		QueryFeature queryForm = getQueryFeature();
		ModelQuery sumQuery = createQuery();			
		for(Field field: fields) {
			sumQuery.select("SUM(" + field.getName() +") AS " + field.getName());
		}
		sumQuery.select("COUNT(1) AS T");			
		sumQuery.from("(" + getBaseSql() + " " + getBaseSqlWhereClause() + ")", "QUERY");
		sumQuery.addWhere(getParameters());
		if(queryForm != null) {
			sumQuery.addWhere(queryForm.getForm());
		}			
		return sumQuery;
	}
	
	public ModelQuery getTotalRecords(){
		QueryFeature queryForm = getQueryFeature();
		ModelQuery countQuery = createQuery();
		countQuery.select("COUNT(1) AS total");			
		countQuery.from("(" + getBaseSql() + " " + getBaseSqlWhereClause() + ")", "QUERY");
		countQuery.addWhere(getParameters());
		if(queryForm != null) {
			countQuery.addWhere(queryForm.getForm());
		}
		return countQuery;
	}
	
	public void showModuleGuide(){
		if(!showGuide){
			return;
		}
		ModuleNavigator module = this.getModuleNavigator();
		if(module != null && module.getContextValue() != null) {
			int frmguide = 0;
			ctx.p("<div class=\"navigation\"><ul>");
			for(ServiceNavigation guide : module.getGuides()){
				try{
					URLParameters urlp = new URLParameters(); 
					urlp.put("Z_ACTION", guide.getFeature());
					urlp.put("Z_MODULE", module.toText(guide.getId()));
					urlp.put(guide.getParameterName(), module.getContextValue());
					String href = guide.getDestination().getSimpleName();
					ctx.p("<li><a" + (guide.isActive() ? " class=\"active\"" : "") + " href=\"" + href + "?" + urlp.getURLParameters() + "\">" + guide.getLabel() + "</a>");
					ctx.p("<form id=\"frmguide-"+frmguide+++"\" method=\"GET\" action=\""+href+"\">");
					ctx.p(HtmlUtil.inputHidden("Z_ACTION", guide.getFeature()));
					ctx.p(HtmlUtil.inputHidden("Z_MODULE", module.toText()));
					ctx.p(HtmlUtil.inputHidden(guide.getParameterName(), module.getContextValue()));
					ctx.p("</form>");
					ctx.p("</li>");
				} catch(UnsupportedEncodingException ex){
					throw new UnexpectedException(				
						this.message("RT.MODEL.NO_SUPPORTED_UTF-8", "utf-8 não é suportada durante a criação de url obter parâmetros para o módulo de guia de navegação"),
						ex
					);
				}
			}
			ctx.p("</ul></div>");
		}
	}

	/**
	 * Creates HTML hidden inputs for every service parameters and context parameters.
	 * This is usefull to force the hidden attributes and parameters to be shown in another service form
	 * making easy the inter-service navigation.
	 */
	@Override
	public String repassParameters() {
		StringBuilder out = new StringBuilder();

		// Parameters are fields of type parameter
		List<Field> parameters = this.getParameters();
		if(parameters != null){
			for(Field field : this.getParameters()){
				out.append(HtmlUtil.inputHidden("P_" + field.getName(), field.toStringValue()));
			}
		}
		if(getCurrentFeature() != null){
			out.append(getCurrentFeature().repassContextParameters());
		}
		out.append(HtmlUtil.inputHidden("Z_ORDER", zOrder));
		out.append(HtmlUtil.inputHidden("Z_GROUP_BY", zGroupBy));

		return out.toString();
	}

	public String getActionName() {
		return zAction;
	}

	/**
	 * Lazily creates the feature list, appending the standard support features.
	 */
	public List<AbstractFeature> getFeatures() {
		if(features == null){
			features = new ArrayList<AbstractFeature>();
			initFeatures();
			addFeature(new FAutocomplete());
			addFeature(new FInferenceRules());
			addFeature(new FSupportInfo());
			addFeature(new FAjaxFileUpload());
		}
		return features;
	}
	
	/**
	 * Pushes an application error whose code is prefixed with the service global name.
	 */
	public void pushError(String code, String message){
		ctx.pushError(new ApplicationError(globalName() + "." + code, message));
	}
	
	public boolean hasDelete(){
		return getFirstFeature(DeleteFeature.class) != null;
	}
	
	public void setOrderBy(String orderBy){
		zOrder = orderBy;
	}
	
	public boolean isListLinkEnabled() {
		return listLinkEnabled;
	}
	
	public void setListLinkEnabled(boolean listLinkEnabled) {
		this.listLinkEnabled = listLinkEnabled;
	}

	/**
	 * Class created as name alias to facilitate overriding.
	 */
	public class FAutocomplete extends AutoCompleteFeature {};
	/**
	 * Class created as name alias to facilitate overriding.
	 */
	public class FInferenceRules extends InferenceRulesFeature {};
	/**
	 * Class created as name alias to facilitate overriding.
	 */
	public class FSupportInfo extends SupportFeature {};
	/**
	 * Class created as name alias to facilitate overriding.
	 */
	public class FAjaxFileUpload extends AjaxFileUploadFeature {};
	
	/**
	 * Adds an existing feature to this model.
	 * The passed feature will have serviceModel attribute setted, so pay attention the
	 * one that created the feature instance.
	 */
	public void addFeature(AbstractFeature feature){
		feature.setServiceModel(this);
		features.add(feature);
	}
	
	/**
	 * If you have relations that are displayed as auto-complete fields and are translated into other
	 * attributes, you must write this translation here in order to associate the other values correctly.
	 */
	public void translateInsertFks(Form form){
	}
	
	/**
	 * If you have relations that are displayed as auto-complete fields and are translated into other
	 * attributes, you must write this translation here in order to associate the other values correctly.
	 */
	public void translateUpdateFks(Form form) {
	}
	
	/**
	 * Returns the ORDER BY clause used in the data query.
	 * Returns the value selected form user, or the default (defined at model definition).
	 */
	public String getOrderBy(){
		if(zOrder != null && zOrder.length() > 0){
			return zOrder;
		}
		return getDefaultOrderBy();
	}
	
	/**
	 * This represents the object encapsulated by this model.
	 * You should override this in order to return the object whenever you have this object to return,
	 * like in a single-entity service (EntityService).
	 * 
	 * For services that represent only functionalities instead of entities you must not implement this.
	 */
	public Entity getRecord() {
		return null;
	}
	
	public String getRecordNamePlural() {
		return "Records";
	}
	
	/**
	 * Returns the identifier of the current record. Override on descendants.
	 */
	public Object getId(){
		return null;
	}
	public void setId(String value){}
	/**
	 * Sets the identifier of the current record from a numeric value.
	 */
	public void setId(long value) {
		this.setId(String.valueOf(value));
	}
	
	/**
	 * The value a list of values passes back for the record just inserted: its attribute named
	 * as the list's first field, whose value the list's passBack links give.
	 */
	public String lovCallbackValue(){
		Field first = this.getFirstFeature(ListFeature.class).getForm().getFields().get(0);
		return getRecord().asMap().get(first.getName()).toString();
	}
	
	public String getDefaultFeature() {
		return getFeatures().get(0).getFeatureName();
	}
	
	/**
	 * Returns feature by it's name.
	 * @see ServiceModel#featuresMap
	 */
	public AbstractFeature getFeature(String name){
		return this.getFeaturesMap().get(name);
	}

	/**
	 * Returns the features indexed by feature name.
	 * @see ServiceModel#featuresMap
	 */
	public Map<String, AbstractFeature> getFeaturesMap(){
		if(featuresMap == null){
			featuresMap = new HashMap<String, AbstractFeature>();
			for(AbstractFeature feature : getFeatures()){
				featuresMap.put(feature.getFeatureName(), feature);
			}
		}
		return featuresMap;
	}
	
	/**
	 * Creates the features of this service. Override on descendants.
	 */
	protected void initFeatures() {}
	
	/**
	 * Runs the current feature
	 */
	public void doRequest() {
		try {
			//TODO Mudar esta responsabilidade para a classe que cria o model
			this.getContextParameters();
			
			if(zAction == null || zAction.isEmpty() ) {
				zAction = getDefaultFeature();
			}
	
			// Nestes caso, o action recebe um VALOR a ser usado para de desambiguação
			// ou para marcar o item que está sendo criado.
			String action = null;
				
			int p = zAction.indexOf(":");
			if(p >=0){
				action = zAction.substring(p + 1);
				zAction = zAction.substring(0, p);
			}
	
			AbstractFeature feature = this.getFeature(zAction);
			this.setCurrentFeature(feature);
			if(feature == null){
				throw new InvalidFeatureException(zAction);
			}
			
			feature.setAction(action);
			feature.run();
		} catch(Exception ex) {
			ctx.pushError(ex);
		}
		
		if(ctx.hasErrors()) {
			try{
				if(ctx.isInTransaction()){
					ctx.abortTransaction();
				}
			}catch(SQLException ex){/* Ignore */}
		}
		
		ctx.logFinish();
		
		// ###### SHOW ######
		
		try{
			show();
		}catch(AdsException e){
			ctx.output(e.toString());
		}
	}
	
	/**
	 * Returns default order by for table listing.
	 * You must override this method to choose the ORDER BY clause that should sort
	 * data query results.
	 */
	public String getDefaultOrderBy(){
		// Override on descendants to set your need.
		return null;
	}

	/**
	 * Returns the WHERE restrictions for the query that bring data. 
	 */
	@Override
	public String getBaseSqlWhereClause(){
		// Override on descendants to set your need.
		return "";
	}
	
	/**
	 * Returns the foreign key value translated from the criteria set on related field
	 */
	public Object translateFk(ModelQuery query) throws AdsException {
		List<Field> filters = query.getFilteredFields();

		if(filters == null){
			return null;
		}
		
		try{
			return query.getUniqueValue();
		}catch(RecordNotFoundException ex){
			if(filters != null){
				for(Field field : filters) {
					field.setErrorMessage(message("RT.MODEL.TRANSLATE_FK.INVALID_VALUE", "Valor inválido!"));
				}
			}
			throw ex;
		} catch(TooManyRecords ex){
			if(filters != null){
				for(Field field : filters) {
					field.setErrorMessage(message("RT.MODEL.TRANSLATE_FK.MANY_RECORDS", "Valor não serve para identificar um registro único!"));
				}
			}
			throw ex;
		}
	}
	
	/**
	 * Clients should implement this method if they want to add an aditional file
	 * with their own Javascript. It returns the name of this file.
	 * E.g.: custom-services.js
	 */
	public String getJsServiceFile(){
		return null;
	}
	
	/**
	 * Creates a {@link ModelQuery} instance associated with current connection and current instance for later use. 
	 */
	protected ModelQuery createQuery(){
		try {
			return new ModelQuery(ctx.getConnection());
		} catch (AdsException ex) {
			throw new UnexpectedException(
				this.message("RT.MODEL.NO_CONNECTION", "Não foi possível obter conexão para nova consulta!" ), 
				ex
			);
		}
	}
		
	/**
	 * Returns the global name of this service.
	 */
	public abstract String globalName();

	/**
	 * Returns parameter fields in the format a QueryForm can append to SQL. 
	 */
	public List<Field> getParameters(){
		return null;
	}
	
	/**
	 * Entity objects should implement this method to create the parameters field list.
	 */
	protected void initParametersList(){}

	/**
	 * Hook for descendants; does nothing by default.
	 */
	public void copyBindParameters() {
		// Nothing to do here. Put to hook code for tricky behaviors.		
	}
	
	public ModuleNavigator getModuleNavigator() {
		if(moduleNavigator == null) {
			String str = ctx.getParameter("Z_MODULE", null);
			if(str != null) { // Stack already set
				try {
					moduleNavigator = ModuleNavigator.newInstanceFromText(str);
				} catch(Exception ex) {					
					throw new RuntimeException("Unable do retrieve navigation stack!", ex);
				}
			} else {
				moduleNavigator = this.getDefaultModuleNavigator();
				if(moduleNavigator != null){
					moduleNavigator.setActive(this);					
				}
			}
			if(moduleNavigator != null && moduleNavigator.getGuides() != null && moduleNavigator.getGuides().size() > 0) {
				if(this.getClass().equals(moduleNavigator.getGuides().get(0).getDestination())) {
					moduleNavigator.setContextValue(getId() == null ? null: getId().toString());
				}
			}
		}
		return moduleNavigator;
	}
	
	public void setModuleNavigator(ModuleNavigator moduleNaviagtor){
		this.moduleNavigator = moduleNaviagtor;
	}
	
	/**
	 * Returns the module navigator used when none is passed in the request. Override on descendants.
	 */
	public ModuleNavigator getDefaultModuleNavigator() {
		return null;
	}
	
	@Override
	/**
	 * Initializes attributes, parameters and query attributes.
	 */
	public void init() {
		this.initAttributes();
		this.initParameters();
		this.initQueryAtributes();
	}
	
	/**
	 * Should be overriden to represent a functionality running according to a condition.
	 * E.g.: the screen is a lightwindow. 
	 */
	public void runInferenceRules(){}
	
	/**
	 * Override this method to return the identifier (key) for current record.
	 */
	public String getCurrentContext() {
		if(getId() != null){
			return getId().toString();
		}else{
			return null;
		}
	}
	
	/**
	 * Defines if the guide tree won't be show. By default, is shown. 
	 */
	public void setShowGuide(boolean exists) {
		showGuide = exists;
	}
	
	public boolean isShowGuide() {
		return showGuide;
	}
	
	/**
	 * Returns the ServiceModel title. 
	 */
	public String getTitle(){
		return title;
	}
	
	/**
	 * Sets the ServiceModel title.
	 */
	public void setTitle(String title){
		this.title = title;
	}
		
	public void show()	throws AdsException{
		String renderTemplate = ctx.getParameter("Z_TPL", "1");
		if( ! isShown()){
			if(renderTemplate.equals("1")){
				ViewRenderer renderer = getViewRenderer();
				ctx.output(renderer.render(this));
				setShown(true);
			}else{
				ctx.output(ctx.getPageBody());
			}
		}
	}
	
	public ViewRenderer getViewRenderer(){
		return new AdsrtViewRenderer();
	}
	
	public List<Menu> getMenus(){
		String filename =  "/WEB-INF/menus.xml";
		XStream xstream = new XStream(new StaxDriver());
		xstream.alias("menu", Menu.class);
		xstream.alias("menu-item", MenuItem.class);
		try (InputStream in = ctx.getServletContext().getResourceAsStream(filename)) {
			return (List<Menu>) xstream.fromXML(in);
		} catch(Exception ex){
			// The menus file may not exist.
			return null; 
		}
	}
	
	public String getIncludedLibraries(){
		StringBuilder htm = new StringBuilder();
		
		htm.append("<script type=\"text/javascript\">").
			append("var skinPath = '").append(ctx.getSkinPath()).append("';").
			append("var javascriptPath = '").append(ctx.getJavascriptPath()).append("';").
			append("</script>\r\n");

		for(int i = 0; i < ctx.getCssFiles().size(); i++){
			htm.append("<link rel=\"stylesheet\" href=\"").
				append(ctx.getSkinPath()).
				append( ctx.getCssFiles().get(i)).
				append("\" type=\"text/css\" />\r\n");
		}	
		
		for(String file: ctx.getJavascriptFileList()){
			htm.append("<script type=\"text/javascript\"").
				append(" src=\"").
				append(ctx.getJavascriptPath()).
				append(file).append("\">").
				append("</script>\r\n");
		}	
		
		if(this.getJsServiceFile() != null ){
			htm.append("<script type=\"text/javascript\"").
				append(" src=\"").
				append(ctx.getJavascriptPath()).
				append(this.getJsServiceFile()).
				append("\"").
				append("></script>");
		}
		
		return htm.toString();
	}
	
	/**
	 * Returns the feature being run.
	 */
	public AbstractFeature getCurrentFeature(){
		return currentFeature;
	}
	
	public void setCurrentFeature(AbstractFeature feature){
		currentFeature = feature;
	}
	
	/**
	 * Returns the form of the current feature.
	 */
	public Form getForm(){
		return this.getCurrentFeature().getForm();
	}
	
	/**
	 * Insert a new representative object (record).
	 */
	public void ins() throws AdsException {
		InsertFeature feature = (InsertFeature)getFirstFeature(InsertFeature.class);
		feature.ins();
	}
	
	/**
	 * Compares a Field's value (or query value) with the given value.
	 */
	public boolean isEqual(Field field, Object value) {
		if(value == null) {
			return field.isNull();
		} else {
			if(field.isQuery()) {
				String qval = field.getQueryValue();
				if(qval == null){
					return false;
				}else{
					return value.equals(qval);
				}				
			} else {
				return field.getValue().equals(value);
			}
		}		
	}
	
	/**
	 * Sets the GROUP BY clause to be used by query features.
	 */
	public void setGroupBy(String zGroupBy){
		this.zGroupBy = zGroupBy;
	}

	/**
	 * Returns the group by clause set by user.
	 */
	public String getGroupBy(){
		return zGroupBy;
	}
	
	/**
	 * Calculates the value for any field that has method set to Z_UNBOUND.
	 */
	public void calculateUnboundValues(){
	}
	
	/**
	 * Returns whether the current user has access to the given resource.
	 */
	public boolean userHasAccessTo(String resourceName){
		User user = ctx.getSession().getCurrentUser();
		if(user == null){
			return false;
		}
		return user.hasAccessTo(resourceName);
	}
		
	/** 
	 * Returns the report instance, creating a JasperReport on first use.
	 */
	public Report getReport(){
		if(pdfreport == null){
			pdfreport = new JasperReport();
			pdfreport.context(ctx);
		}
		return pdfreport;
	}
	
	/**
	 * You must call this method whenever you add, update or remove items from menu table
	 * or roles tables.
	 */
	public void refreshSessionMenu(){
		ctx.getSession().setObject("MENU", null);
	}

	
	@Deprecated
	public String getNavigationAction() {
		return null;
	}

	@Deprecated
	public void doUpdate(){
		this.getFeature("UPDATE").run();
	}
	
	@Deprecated
	public void doUpdate(long id){
		UpdateFeature update = (UpdateFeature)this.getFeature("UPDATE");
		update.run(id);
	}
	
	@Deprecated
	public void doList(){
		this.getFeature("LIST").run();
	}
	
	@Deprecated
	public void doQuery() {
		this.getFeature("QUERY").run();
	}
	
	@Deprecated
	public void doCustom(){
		this.getFeature("CUSTOM").run();
	}
	
	@Deprecated
	public void doView(long id){
		ViewFeature vf = (ViewFeature)this.getFeature("VIEW");
		vf.run(id);
	}
	
	@Deprecated
	public void doView(){
		getFeature("VIEW").run();
	}
	
	@Deprecated
	public String userInfo(){
		StringBuilder out = new StringBuilder("<div class=\"user-info\">");
		Session session = ctx.getSession();
		User user = session.getCurrentUser();
		ServiceUrlManager sum = ServiceUrlManager.getInstance();
		if(user == null || user.getLoginName() == null){				
				out.append("<a href=\"").
				append(sum.getUriForService(session.getLogonService())).
				append("\">Login</a>");			
		}else{
			String logout = session.getLogoutService();
			if(logout != null){
				out.append(user.getLoginName()).
					append(" <a href=\"").
					append(sum.getUriForService(logout)).
					append("\">Logout</a>");
			}
		}
		out.append("</div>");
		return out.toString();
	}
	
	@Deprecated
	public void translateFks(Form form){
		AbstractFeature feature = this.getCurrentFeature();
		if(feature instanceof UpdateFeature || feature instanceof MultiRowUpdateFeature){
			translateUpdateFks(form);
		}else if(feature instanceof InsertFeature || feature instanceof MultiRowInsertFeature){
			translateInsertFks(form);
		}
	}
}
