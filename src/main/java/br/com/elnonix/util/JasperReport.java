/*
 * Runs a compiled JasperReports file to PDF bytes, using parameters collected beforehand and the
 * runtime's database connection, then writes those bytes to an output stream. context must be
 * called before generateReport. generateReport must run before the byte getters or
 * returnOutputStream have a report, since report stays null until then.
 */
package br.com.elnonix.util;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.ServletRuntime;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperRunManager;

/**
 * Classe ADS JasperReport : Classe para gerar a saída
 * gráfica de um relatório Supported by
 * <i><bold>net.sf.jasperreports</i></bold>(http://jasperreports.sourceforge.net/)
 */
public class JasperReport implements Report {

    Map parametros = new HashMap();
    BaseRuntime ctx;
    byte[] report;

    public void context(BaseRuntime ctx) {
        this.ctx = ctx;
    }

    public byte[] returnBytes() {
         return report;
    }

    /**
     * Both arguments are ignored, and the bytes of the last generateReport are returned.
     */
    public byte[] getReport(String nome, String file) {
        return report;
    }

    public void putParameter(String nomeParametro, Object valorParametro) throws AdsException {
        parametros.put(nomeParametro, valorParametro);
    }

    public void returnOutputStream(OutputStream out)throws
            AdsException {
        try{
            // The stream is closed after writing, so it cannot be written to again.
            out.write(report, 0, report.length);
            out.flush();
            out.close();
        }catch(IOException ex){
            throw new AdsException(ex);
        }

    }

    public void generateReport(String nome) throws AdsException  {
        // REPORTS_PATH is joined directly with the name, so "/r/" and "sales" give
        // "/r/sales.jasper".
        File reportFile = new File(
                ctx.getPreference("REPORTS_PATH") + nome + ".jasper");
        try{
             report = JasperRunManager.
                             runReportToPdf(
                                    reportFile.getPath(),
                                    parametros,
                                    ctx.getConnection());
        }catch(JRException ex){
            throw new AdsException(ex);
        }
    }

    public void showReport(String nome) throws AdsException{
        generateReport(nome);
        // ctx must be a ServletRuntime, or the cast throws ClassCastException.
        returnOutputStream((((ServletRuntime)ctx).getOutputStream()));
    }

    public void printReport(String nome, Map mapa)throws AdsException{
        // Replaces the map filled by putParameter instead of merging into it.
        parametros = mapa;
        generateReport(nome);
        returnOutputStream((((ServletRuntime)ctx).getOutputStream()));
    }
}
