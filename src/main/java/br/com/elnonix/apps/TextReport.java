/*
 * Describes a text-mode report that turns ResultSet rows into a list of lines. It has header and
 * footer lines, a Form for record layout, a page length, and listeners that run before the report.
 */
package br.com.elnonix.apps;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Form;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Representa um relatório em modo texto.
 */
public interface TextReport {

    public ArrayList<String> getReport(ResultSet rs) throws AdsException;

    public void p(String linha);

    public void p(ArrayList<String> linhas);

    /**
     * In SimpleTextReport, print only buffers the text, which becomes a line when println is
     * called.
     */
    public void print(String text);

    public void println(String text);

    public void println();

    public ArrayList<String> getCabecalho();

    public void setCabecalho(ArrayList cabecalho);

    public ArrayList<String> getRodape();

    public void setRodape(ArrayList rodape);

    public Form getForm();

    public void setForm(Form form);

    public int getLinesPerPage();

    public void setLinesPerPage(int linesPerPage);

    public BaseRuntime getContext();

    public void setContext(BaseRuntime context);

    public void addPreReportListener(TextReportEventListener preReport);
}
