/*
 * Answers autocomplete requests. It takes the field named by Z_FIELD in the form of the feature
 * named in Z_FORM_NAME and narrows that field's list-of-values query by the typed text. The
 * matches are written as JSON items with label and value. A per-field setting decides whether a
 * match may start anywhere in the text, and a global setting caps the number of rows.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.sql.JdbcUtil;
import br.com.elnonix.sql.ModelQuery;
import br.com.elnonix.t2.config.Config;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.json.JSONObject;

public class AutoCompleteFeature extends AbstractFeature {

    @Override
    public void run() {

        Config cfg = Config.getInstance();

        StringBuilder out = new StringBuilder(500);

        model.setShown(true);

		// O nome do campo passado como parâmetro.
        String fieldName = ctx.getParameter("Z_FIELD");

		// O nome do form enviado para o qual eu preciso pegar o serviço.
		String formName = ctx.getParameter("Z_FORM_NAME").split("_")[1].toUpperCase();

		// Any value other than "N" for <service>.AUTOCOMPLETE.<field>.FULL lets a match start
		// inside the text instead of only at its start.
		String full = cfg.getParameter(getServiceModel().globalName() + ".AUTOCOMPLETE." + fieldName + ".FULL", "N");
		String currentValue = ctx.getParameter("Z_AC_FIELD");

		// Obtenho uma instância atual dele para pegar o formulário na memória.
		// Com este formulário eu posso pegar a lista de valores.
		Form form = getServiceModel().getFeature(formName).getForm();

		// The feature is the part after the first underscore of Z_FORM_NAME, uppercased. With
		// getFeatureFormName's service_feature pattern, "clientes_query" gives QUERY.
		Field field = form.get(fieldName);
        ModelQuery query = field.getListOfValuesQuery();

		if(!"N".equals(full)) {
			currentValue = " " + currentValue;
		}

		// Without a typed "%", each space becomes a wildcard and one is appended. With FULL "N",
		// "ana ma" becomes "ana%ma%"; otherwise the leading space makes it "%ana%ma%". Text that
		// already holds "%" is used unchanged.
		String filter;
		if(currentValue.indexOf("%") < 0) {
			filter = currentValue.replace(" ", "%") + "%";
		} else {
			filter = currentValue;
		}

		// A leading wildcard switches to a case-insensitive match by uppercasing both the column
		// and the pattern. Otherwise the pattern is compared as written.
		if(filter.startsWith("%")) {
			query.where("upper(pesquisar) like ?", filter.toUpperCase());
		} else {
			query.where("pesquisar like ?", filter);
		}

		query.orderBy("VALOR");

		// Caps the results at RT.AUTOCOMPLETE.LIMIT rows, 20 when the setting is absent.
		query.limit(Config.getInstance().getParameterInteger("RT.AUTOCOMPLETE.LIMIT", 20));

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = query.getPreparedStatement();
            rs = ps.executeQuery();

			// The JSON is built by hand; JSONObject.quote escapes the descricao and valor columns
			// used as label and value.
			out.append("{\"items\":[");

			boolean first = true;
			while(rs.next()) {
				if(first) {
					first = false;
				} else {
					out.append(",");
				}
				out.append("{\"label\": " + JSONObject.quote(rs.getString("descricao")) + ", \"value\": " + JSONObject.quote(rs.getString("valor")) + ", \"desc\": \"\"}");
			}

			out.append("]}");

        } catch (Exception e) {
            out.append(e.getMessage());
        } finally {
            // Statement and result set are closed whether or not the query succeeded.
            JdbcUtil.close(ps, rs);
        }

        ctx.output(out.toString());

	}

	@Override
	public void initForm() {

	}

	@Override
	public String getShortCutKey() {
		return null;
	}

	@Override
	public String getDefaultTitle() {
		return null;
	}
}
