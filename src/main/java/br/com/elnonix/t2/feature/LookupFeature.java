/*
 * Resolves a lookup: it reads the submitted form and checks the editable fields. When every
 * editable field has a value, it wraps the subclass's lookup query as a subquery filtered by those
 * fields, then fills the read-only fields from the single matching row. Results build up in a map
 * from field name to a transfer object holding a value and an error message. The map is written to
 * the output as JSON. An empty editable field, no match, or more than one match all blank the
 * read-only fields instead.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.sql.ModelQuery;
import br.com.elnonix.t2.exception.UnexpectedException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class LookupFeature extends AbstractFeature{

	private HashMap<String, FieldTO> map = new HashMap<String, FieldTO>();
	
	@Override
	public void run() {
		model.setShown(true);
		Form form = getForm();
		readFormParameters(form);
		// If any editable field is null, no query runs. The read-only fields are blanked and the
		// editable fields get an empty error message.
		if (editableFieldsAreEmpty()) {
			clearFields();
			setFieldErrorMessage("");
		} else {
			ModelQuery query = getLookupQuery();
			ModelQuery lookup = null;
			try {
				// The subclass query becomes a derived table aliased q, so each editable field can
				// be added as a where condition over its columns. The inner query's parameters are
				// added before those conditions.
				lookup = new ModelQuery(ctx.getConnection())
						.select("*")
						.from("("+query.getSql()+")", "q");
				lookup.addParameters(query.getParameters().toArray());
				for (Field field:form.getFields()) {
					if(!field.isReadOnly()) {
						lookup.addWhere(field);
					}
				}
				
			} catch (AdsException ex) {
				throw new UnexpectedException("ao montar a query de lookup "+query.getSql(), ex);
			}
			System.out.println(lookup.toString());
			ResultSet rs = null;
			try {
				rs = lookup.getResultSet();
				// The first row is read into the form before the second rs.next() check. A second
				// row means the values are ambiguous, so the read-only fields are blanked even
				// though the form was filled.
				if(rs.next()) {
					form.readFrom(rs);
					if(rs.next()) {
						setFieldErrorMessage(message("RT.FEATURE.LOOKUP.MANY_RECORDS", "Muitos valores encontrados!"));
						clearFields();
					} else {
						setFieldValues();
					}
				} else {
					clearFields();
					setFieldErrorMessage(message("RT.FEATURE.LOOKUP.NOT_FOUND", "Valor não cadastrado!"));
				}
			} catch (AdsException ex) {
				throw new UnexpectedException("ao executar a query de lookup "+query.getSql(), ex);
			} catch (SQLException ex) {
				throw new UnexpectedException("ao executar a query de lookup "+query.getSql(), ex);
			} finally {
				query.close();
				lookup.close();
			}
		}
		// Runs after every branch, so the caller always gets the map as JSON, keyed by field name.
		ctx.output(new JSONObject(map).toString());
	}

	@Override
	public String getDefaultTitle() {
		return null;
	}

	public abstract ModelQuery getLookupQuery();

	/**
	 * Returns true at the first null editable field. A form with no editable fields gives false,
	 * so the lookup query then runs with no field conditions.
	 */
	private boolean editableFieldsAreEmpty() {
		Form form = getForm();
		for (Field field : form.getFields()) {
			if(!field.isReadOnly()) {
				if(field.isNull()){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Touches only read-only fields, storing an empty value for each. Entries for editable fields
	 * are left as they are.
	 */
	private void clearFields() {
		for (Field field : getForm().getFields()) {
			if(field.isReadOnly()) {
				FieldTO to = new FieldTO();
				to.setValue("");
				map.put(field.getName(), to);
			}
		}
	}

	/**
	 * Sets the message on the entry of each editable field, creating the entry when the map has
	 * none.
	 */
	private void setFieldErrorMessage(String message) {
		for (Field field : getForm().getFields()) {
			if(!field.isReadOnly()) {
				FieldTO to = map.get(field.getName());
				if(to==null){
					to = new FieldTO();
					map.put(field.getName(), to);
				}
				to.setErrorMessage(message);
			}
		}
	}
	
	/**
	 * Replaces every field's entry with a fresh one holding the value read from the row. Editable
	 * fields also get an empty error message, which clears any earlier one.
	 */
	private void setFieldValues() {
		for (Field field : getForm().getFields()) {
			FieldTO to = new FieldTO();
			to.setValue(field.getValue());
			if(!field.isReadOnly()) {
				to.setErrorMessage("");
			}
			map.put(field.getName(), to);
		}
		
	}


}
