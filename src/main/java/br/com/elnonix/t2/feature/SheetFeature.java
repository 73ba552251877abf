package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.sql.JdbcUtil;
import br.com.elnonix.sql.ModelQuery;

import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellReference;

public abstract class SheetFeature extends AbstractFeature {

    @Override
    public void run() {
        checkUserAccess();
        Form form = getForm();
        Form queryForm = getQueryForm();
        PreparedStatement ps = null;
        ResultSet rs = null;
        int rowNumber = 0;
        readQueryParameters(queryForm);// Lê os parâmetros de consulta no caso de retorno com erro.
        if (queryForm != null) {
            try {
                queryForm.checkRequired();// Verifica se os parâmetros obrigatórios foram preenchidos.
            } catch (AdsException ex) {
                ctx.pushError(ex);// Exibe o erro e volta pra tela de consulta.
                doQuery();// Rechama o prórpio serviço, como se o usuário tivesse clicado no menu novamente.
                return;
            }
        }
        // The query is built only now, so it takes the criteria read above.
        ModelQuery query = model.getModelQuery();
        // The model is marked shown and the content type set before any workbook bytes are
        // written.
        model.setShown(true);
        ctx.setContentType("Application/x-excel");// Define o tipo de conteúdo da resposta como MS Excel.
        try {
            try {
                HSSFWorkbook wb = new HSSFWorkbook();
                HSSFSheet sheet = wb.createSheet(getTitle() != null ? getTitle() : "Planilha");
                HSSFRow r = sheet.createRow(0);
                Font font = wb.createFont();
                font.setBoldweight(Font.BOLDWEIGHT_BOLD);
                font.setFontHeightInPoints((short) 12);
                HSSFCellStyle cs = wb.createCellStyle();
                cs.setFont(font);
                cs.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
                cs.setFillPattern(CellStyle.SOLID_FOREGROUND);
                int i = 0;
                for (Field field : form.getFields()) {
                    HSSFCell cell = r.createCell(i++);
                    cell.setCellValue(field.getLabel());
                    cell.setCellStyle(cs);
                }
                ps = query.getPreparedStatement();
                rs = ps.executeQuery();
                HSSFCellStyle numberFormat = wb.createCellStyle();
                HSSFDataFormat df = wb.createDataFormat();
                numberFormat.setDataFormat(df.getFormat("#,##0.00"));
                Entity rec = model.getRecord();
                while (rs.next()) {
                    i = 0;
                    form.readFrom(rs);// Importa os dados do ResultSet para o formulário de consulta.
                    rec.readFrom(rs, "");// Importa os dados do ResultSet para o registro do modelo.
                    // Row 0 holds the column labels, so data rows start at index 1.
                    HSSFRow row = sheet.createRow(rowNumber + 1);
                    for (Field field : form.getFields()) {
                        sheet.autoSizeColumn(i);
                        HSSFCell cell = row.createCell(i++);
                        preRecord();// Gera eventos antes do registro.
                        // Only Double values become numeric cells with the "#,##0.00" format.
                        // Everything else is written as its display text.
                        if (field.getValue() instanceof Double) {
                            cell.setCellStyle(numberFormat);
                            cell.setCellValue((Double) field.getValue());
                        } else {
                            cell.setCellValue(field.toText());
                        }
                        posRecord();// Gera eventos depois do registro.
                    }
                    rowNumber++;
                }// Fim do percurso da consulta.
                // The totals row is added only when the form has summary fields. It sits directly
                // below the last data row.
                if (!form.getSummaryFields().isEmpty()) {
                    form.nullify();// Imprime a linha de totais abaixo da última linha de dados.
                    HSSFRow s = sheet.createRow(rowNumber + 1);
                    i = 0;
                    for (Field field : form.getFields()) {
                        HSSFCell cell = s.createCell(i++);
                        if (field.isSummary()) {
                            preSummary();
                            cell.setCellStyle(numberFormat);
                            // Spreadsheet rows are 1-based and row 1 holds the labels, so the data
                            // sit in rows 2 to rowNumber+1. With 3 rows in the second column this
                            // gives "SUM(B2:B4)".
                            cell.setCellFormula("SUM(" + CellReference.convertNumToColString(i - 1) + "2:" + CellReference.convertNumToColString(i - 1) + (rowNumber + 1) + ")");
                            posSummary();
                        } else {
                            cell.setCellValue("");
                        }
                    }
                }
                OutputStream out = ctx.getOutputStream();
                wb.write(out);
                out.close();
            } catch (Exception e) {
                Logger.getLogger(SheetFeature.class.getName()).log(Level.SEVERE, "Falha ao gerar a planilha.", e);
            }
        } finally {
            JdbcUtil.close(ps, rs);
        }
    }

    public void preRecord() {
    }

    public void posRecord() {
    }

    public void preSummary() {
    }

    public void posSummary() {
    }
}
