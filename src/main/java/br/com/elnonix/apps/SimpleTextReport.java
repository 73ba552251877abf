package br.com.elnonix.apps;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.util.TextUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Implementação básica da interface TextReport.
 * Refere-se a um relatório modal onde a impressão funcionará sobre o conceito de quebras de página (paginação).
 */
public class SimpleTextReport implements TextReport {

    private BaseRuntime context;
    private ArrayList<String> cabecalho;
    private ArrayList<String> rodape;
    private Form form;
    private int linesPerPage;
    /**
     * Lines written on the current page. p() increments it, and getReport resets it to 0 after a
     * footer, which brings the next header.
     */
    private int currentLine;
    private ArrayList<String> buffer = new ArrayList<String>();

    /**
     * Text pending from print(), written as one line by the next println.
     */
    private StringBuilder lineBuffer;

    // usado na geração da listagem atual
    private int pagina;

    private ArrayList<TextReportEventListener> preReportListeners;
    private ArrayList<TextReportEventListener> posReportListeners;
    private ArrayList<TextReportEventListener> onPageHeaderListeners;
    private ArrayList<TextReportEventListener> onPageFooterListeners;
    private ArrayList<TextReportEventListener> preRecordListeners;
    private ArrayList<TextReportEventListener> posRecordListeners;

    private static final String EMPTY_STRING = "";

    public SimpleTextReport() {
        super();
    }

    public SimpleTextReport(BaseRuntime context) {
        this();
        setContext(context);
    }


    /**
     * Recebe um resultSet e, interpreta os dados usando as informações configuradas no
     * relatório (formulário, registros por página, etc) para gerar um buffer na forma de
     * um arrayList de Strings.
     * Obviamente é importante notar que o ResultSet já deve estar configurado e pronto para iterar
     * sobre os registros.
     *
     * @param resultSet fonte dos dados brutos
     */
    public ArrayList<String> getReport(ResultSet resultSet) throws AdsException {
        // Last line before the footer. With 60 lines per page and a 3-line footer, the footer is
        // written once currentLine reaches 57.
        int lastUsefulLine = getLinesPerPage() - (getRodape() != null ? getRodape().size() : 0);
        // Only the buffer is reset. currentLine and pagina carry over from an earlier call.
        buffer = new ArrayList<String>();

        // LOOP POR REGISTRO
        // Executa tarefas iniciais
        runAll(preReportListeners);

        try {
            while (resultSet.next()) {
                // A cada 'linesPerpage' imprime o cabecalho
                if (getCurrentLine() == 0 && getCabecalho() != null) {
                    // Imprime o cabeçalho
                    runAll(onPageHeaderListeners);
                    p(getCabecalho());
                    // Column labels and dashes follow the page header on every page.
                    putListHeader();
                }

                // Imprime o registro
                putRecord(resultSet);

                // estourou o número de registros por página?
                // então vamos imprimir o rodapé e dar quebra
                if (getCurrentLine() >= lastUsefulLine && getRodape() != null) {
                    closePage();
                }
            }
            // The last page, when it has lines, gets its footer too.
            if (getCurrentLine() > 0 && getRodape() != null) {
                closePage();
            }
        } catch (SQLException ex) {
            // posReport listeners do not run when reading fails.
            throw new AdsException(ex, "RT.SIMPLE_TEXT_REPORT.GET_REPORT.SQL_EXCEPTION", 3,
                    "Erro não esperado - " + ex.toString());
        }

        // Executa tarefas finais
        runAll(posReportListeners);
        return buffer;
    }

    private void closePage() {
        runAll(onPageFooterListeners);
        putPageFooter();
        setCurrentLine(0);
    }

    /**
     * Refere-se ao conJunto total de texto gerado com o método 'getReport'
     *
     * @see #getReport(ResultSet)
     *
     */
    public ArrayList<String> getReport() {
        return buffer;
    }

    /**
     * Escreve uma linha
     *
     * @param linha
     */
    public void p(String linha) {
        // Every line passes through here, so lines written by listeners count toward the page too.
        buffer.add(linha);
        currentLine++;
    }

    public void p(ArrayList<String> linhas) {
        for (String linha : linhas) {
            p(linha);
        }
    }

    public void print(String text) {
        // Created lazily; null means nothing is pending.
        if (lineBuffer == null) {
            lineBuffer = new StringBuilder();
        }

        lineBuffer.append(text);
    }

    public void println(String text) {
        if (lineBuffer != null) {
            // Pending print() text is prepended, then cleared.
            p(lineBuffer + text);
            lineBuffer = null;
        } else {
            p(text);
        }
    }

    public void println() {
        if (lineBuffer != null) {
            // Flushes pending text, or writes an empty line when nothing is pending.
            p(lineBuffer.toString());
            lineBuffer = null;
        } else {
            p(EMPTY_STRING);
        }
    }

    /**
     * Imprime um registro usando o Form do relatório.
     *
     * @param rs
     */
    public void putRecord(ResultSet rs) throws AdsException {
        // form must be set before getReport. preRecord listeners already see the current row's
        // values.
        form.readFrom(rs);

        runAll(preRecordListeners);
        // imprime o registro - usando o forma associado a este relatório
        putForm(form);
        runAll(posRecordListeners);
        // The whole row becomes one buffer line, plus whatever the listeners printed.
        println();
    }

    /**
     * Imprime o registro atual de acordo com a configuração do Form associado.
     *
     * @param frm
     */
    public void putForm(Form frm) throws AdsException {
        for (Field field : frm.getFields()) {
            String align = field.getProperty("text-align", "LEFT").toUpperCase();
            print(getAlignedField(field.toText(), field.getWidth(), align) + " ");
        }
    }

    public void putFormHeader(Form frm) throws AdsException {
        StringBuilder linha;
        StringBuilder separador;

        linha = new StringBuilder();
        separador = new StringBuilder();

        for (Field field : frm.getFields()) {
            // alinha conforme foi definida
            String align = field.getProperty("text-align", "LEFT").toUpperCase();
            linha.append(getAlignedField(field.getLabel(), field.getWidth(), align) + " ");
            // One dash per width unit plus a space, matching each column's width and trailing
            // space.
            separador.append(TextUtil.repeat("-", field.getWidth()) + " ");
        }

        p(linha.toString());
        p(separador.toString());
    }

    public void putListHeader() throws AdsException {
        putFormHeader(form);
    }

    public void putPageHeader() {
        // cabecalho must be set; a null list throws here, as does a null rodape in putPageFooter.
        p(getCabecalho());
    }

    /**
     * text must be non-null. Longer text is cut: "ABCDEFG" with width 4 becomes "ABCD". Any align
     * other than RIGHT or CENTER is treated as LEFT.
     */
    private String getAlignedField(String text, int width, String align) {
        // Garante que a string não seja maior que o máximo configurado
        if (text.length() > width) {
            text = text.substring(0, width);
        }

        // alinha conforme configurado
        if (align.equalsIgnoreCase("RIGHT")) {
            text = TextUtil.right(text, width);
        } else if (align.equalsIgnoreCase("CENTER")) {
            text = TextUtil.center(text, width);
        } else { // LEFT
            text = TextUtil.left(text, width);
        }

        return text;
    }

    public ArrayList<String> getCabecalho() {
        return cabecalho;
    }

    /**
     * The raw list must hold only Strings, since p() iterates its elements as String.
     */
    public void setCabecalho(ArrayList cabecalho) {
        this.cabecalho = cabecalho;
    }

    public ArrayList<String> getRodape() {
        return rodape;
    }

    public void setRodape(ArrayList rodape) {
        this.rodape = rodape;
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public int getLinesPerPage() {
        return linesPerPage;
    }

    public void setLinesPerPage(int linesPerPage) {
        this.linesPerPage = linesPerPage;
    }

    public BaseRuntime getContext() {
        return context;
    }

    public void setContext(BaseRuntime context) {
        this.context = context;
    }

    public int getCurrentLine() {
        return currentLine;
    }

    public void setCurrentLine(int currentLine) {
        this.currentLine = currentLine;
    }

    public void addPreReportListener(TextReportEventListener preReport) {
        if (preReportListeners == null) {
            preReportListeners = new ArrayList<TextReportEventListener>();
        }
        preReportListeners.add(preReport);
    }

    public void addPosReportListener(TextReportEventListener posReport) {
        if (posReportListeners == null) {
            posReportListeners = new ArrayList<TextReportEventListener>();
        }
        posReportListeners.add(posReport);
    }

    public void addOnPageHeaderListener(TextReportEventListener onPageHeader) {
        if (onPageHeaderListeners == null) {
            onPageHeaderListeners = new ArrayList<TextReportEventListener>();
        }
        onPageHeaderListeners.add(onPageHeader);
    }

    public void addOnPageFooterListener(TextReportEventListener onPageFooter) {
        if (onPageFooterListeners == null) {
            onPageFooterListeners = new ArrayList<TextReportEventListener>();
        }
        onPageFooterListeners.add(onPageFooter);
    }

    public void addPreRecordListener(TextReportEventListener preRecord) {
        if (preRecordListeners == null) {
            preRecordListeners = new ArrayList<TextReportEventListener>();
        }
        preRecordListeners.add(preRecord);
    }

    public void addPosRecordListener(TextReportEventListener posRecord) {
        if (posRecordListeners == null) {
            posRecordListeners = new ArrayList<TextReportEventListener>();
        }
        posRecordListeners.add(posRecord);
    }


    private void runAll(ArrayList<TextReportEventListener> listeners) {
        if (listeners != null) {
            for (TextReportEventListener listener : listeners) {
                // Listeners run in the order they were added.
                listener.execute(this);
            }
        }
    }

    /**
     * Increments before returning. With pagina at its initial 0, the first call returns 1.
     */
    public int getNextPage() {
        pagina++;
        return pagina;
    }

    public int getPage() {
        return pagina;
    }

    public SimpleTextReport setPage(int page) {
        pagina = page;
        return this;
    }

    public void putPageFooter() {
        p(getRodape());
    }

}
