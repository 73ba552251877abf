/*
 * Lets a user post one file and shows its size. The Enviar action posts the SEND form, onAction
 * reads the posted values, and measure writes the length of the file named by FILE into the
 * read-only SIZE field.
 */
package br.com.elnonix.example;

import br.com.elnonix.adsrt.dom.DomFileUpload;
import br.com.elnonix.adsrt.dom.DomInteger;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.t2.ServiceModel;
import br.com.elnonix.t2.UserAction;
import br.com.elnonix.t2.feature.AjaxFeature;
import br.com.elnonix.t2.feature.CustomFeature;

import java.io.File;
import java.util.List;

/**
 * Example service: sending a document, a form with a file field (posted as multipart/form-data).
 */
public class Documents extends ServiceModel {

    @Override
    public String globalName() {
        return "DOCUMENTS";
    }

    @Override
    public String getTitle() {
        return "Documentos";
    }

    @Override
    protected void initFeatures() {
        addFeature(new FSend());
        addFeature(new FAjax());
    }

    /**
     * Ajax method of the send form: the size in bytes of the file posted.
     */
    public void measure() {
        Form form = getFeature("SEND").getForm();
        // The FILE field's text is used as a path. java.io.File.length returns 0 when no file
        // exists there, so a missing file shows a size of 0.
        form.get("SIZE").setValue(String.valueOf(new File(form.get("FILE").toString()).length()));
    }

    public class FSend extends CustomFeature {
        @Override
        public void initForm() {
            addField(new DomFileUpload().name("FILE").label("Arquivo"));
            addField(new DomInteger().name("SIZE").label("Tamanho").editable(false));
        }

        @Override
        public List<UserAction> getCustomActions() {
            return List.of(new UserAction().label("Enviar").action("SEND:MEASURE").submit(true)
                    .form(getForm()).formName(getFeatureFormName()));
        }

        @Override
        public void onAction() {
            if (isAction("MEASURE")) {
                // Form values are read first so that measure, which reads the form back through
                // getFeature("SEND"), sees the posted file.
                readFormParameters(getForm());
                measure();
            }
        }
    }

    public class FAjax extends AjaxFeature {
    }
}
