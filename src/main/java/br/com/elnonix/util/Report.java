/*
 * Contract for report generators tied to a BaseRuntime context. Parameters are set with
 * putParameter, and a named report is generated and then returned as bytes, written to a stream,
 * shown, printed, or fetched in a requested format.
 */
package br.com.elnonix.util;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.BaseRuntime;

import java.io.OutputStream;
import java.util.Map;

/**
 ** Interface para classes de relatorio
 */
public interface Report {

    public void context(BaseRuntime ctx);

    public void generateReport(String reportName) throws AdsException;

    public void putParameter(String key,Object value)  throws AdsException;

    public byte[] returnBytes();

    public void returnOutputStream(OutputStream out) throws AdsException;

    public void showReport(String reportName) throws AdsException;

    public void printReport(String printerName,Map parameters)  throws AdsException;

    public byte[] getReport(String reportName,String format)  throws AdsException;

}
