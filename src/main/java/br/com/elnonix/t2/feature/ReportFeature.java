package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.FieldUsage;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.sql.JdbcUtil;
import br.com.elnonix.sql.ModelQuery;
import br.com.elnonix.t2.exception.UnexpectedException;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class ReportFeature extends AbstractFeature {

    private Entity rec;
    private Document document;
    private Rectangle pageSize = PageSize.A4;
    /**
     * Margins are in points: 56.692917 pt is 20 mm and 28.346458 pt is 10 mm.
     */
    private float marginLeft = 56.692917f;
    private float marginRight = 28.346458f;
    private float marginTop = 28.346458f;
    private float marginBottom = 28.346458f;
    private Color tableHeadingBGColor = new Color(230, 230, 230);
    private HeaderFooter reportFooter;
    private HeaderFooter reportHeader;
    private Font font;
    private Font fontHeading;
    private Table detailLineTable;
    private int row = 0;
    private List<ReportBreakFeature> reportBreaks;
    private ModelQuery query;
    Hashtable<String, Integer> cellAlignments;

    public ReportFeature() {
    }

    @Override
    public String getShortCutKey() {
        return "F8";
    }

    @Override
    public void run() {
        // A missing required parameter redisplays the query screen with the error. Any failure
        // while producing the report does the same.
        checkUserAccess();
        Form queryForm = getQueryForm();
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
        String sql;
        try {
            sql = getQuerySql(queryForm);
        } catch (AdsException ex) {
            throw new UnexpectedException(ex);
        }
        try {
            processReport(sql);
        } catch (Exception ex) {
            ctx.pushError(ex, "RT.INTERFACE_SQL_EXCEPTION", 3, ex.getMessage());// Exibe o erro e volta pra tela de consulta
            doQuery();// Rechama o prórpio serviço, como se o usuário tivesse clicado no menu novamente.
        }
    }

    public void processReport(String sql) throws SQLException, AdsException {
        // Breaks are reset and the document opened before any row is read. The statement and
        // result set are closed even if reading fails.
        rec = model.getRecord();
        initBreaks();// Restabelece os valores de controle de quebra de relatório.
        preDisplay();// Gera eventos antes da exibição.
        initReport();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = getQueryPreparedStatement(sql);// Gera o statement da query SQL.
            rs = ps.executeQuery();
            while (rs.next()) {
                readAllItems(rs);// Carrega os itens comuns e das quebras de relatório.
                processBreaks();// Agiliza a execussão dos sumários por quebra, verifica se há alteração ou quebra em alguma coluna de quebra.
                preRecord();
                processDetailLine();
                posRecord();
            }
            putAllBreakFootings();
        } finally {
            JdbcUtil.close(ps, rs);
        }
        try {
            // Adds the rows left after the last flush. With no report breaks this is every detail
            // row, because only putBreakFooting flushes the table earlier.
            document.add(detailLineTable);
        } catch (DocumentException ex) {
            throw new UnexpectedException("adding detail line table to pdf document", ex);
        }
        posDisplay();
        document.close();
        model.setShown(true);
    }

    public void preRecord() {
    }

    public void posRecord() {
    }

    public void preSummary() {
    }

    public void posSummary() {
    }

    private void createDetailLineTable() {
        try {
            // One column per form field. getRowWidths returns the same count, which setWidths
            // requires.
            detailLineTable = new Table(getForm().size());
        } catch (BadElementException ex) {
            throw new UnexpectedException("creating detail line table", ex);
        }
        detailLineTable.setWidth(100f);// Tabela com largura do papel.
        try {
            detailLineTable.setWidths(getRowWidths());// Ajusta os tamanhos relativos daas colunas.
        } catch (DocumentException ex) {
            throw new UnexpectedException("setting detail line table width at 100%", ex);
        }
        // 0.28346458 pt is 0.1 mm (72 pt per inch, 25.4 mm per inch).
        detailLineTable.setPadding(.28346458f);// Ajusta ao conteúdo da célula ao bordo.
        detailLineTable.setSpacing((float) 1.0);// Ajusta a distância entre as células.
        Cell defaultCell = new Cell();
        defaultCell.setBorderWidthTop(0);
        defaultCell.setBorderWidthLeft(0);
        defaultCell.setBorderWidthRight(0);
        defaultCell.setBorderWidthBottom(0);
        detailLineTable.setDefaultCell(defaultCell);// Define o estilo padrão da célula.
        detailLineTable.setBorderWidth(0);
        for (Field field : getForm().getFields()) {
            Cell cell;
            try {
                cell = new Cell(new Phrase(field.getLabel(), getFont()));
            } catch (BadElementException ex) {
                throw new UnexpectedException("creating a cell to represent a detail line header", ex);
            }
            // Cells marked as header, closed by endHeaders, form the heading row that the table
            // repeats on each new page.
            cell.setHeader(true);
            cell.setHorizontalAlignment(getCellAlignment(field));
            cell.setBackgroundColor(tableHeadingBGColor);
            detailLineTable.addCell(cell);
        }
        detailLineTable.endHeaders();
    }

    private void processBreaks() {
        // row counts data rows from 1 and is never reset, so row == 1 only for the first record of
        // the result set.
        row++;
        boolean isBreaking = false;
        if (row == 1) {
            isBreaking = true;
        }
        List<ReportBreakFeature> breaks = getReportBreaks();
        int breakLevel = isBreaking ? 0 : -1;
        for (int i = 0; i < breaks.size() && !isBreaking; i++) {
            isBreaking = breaks.get(i).checkBreak();// Verifica se este nível de quebra de relatório mudou seu valor.
            if (isBreaking) {
                breakLevel = i;
            }
        }
        // Once a level breaks, every later level in the list also gets a footing and a
        // heading, even if its own key is unchanged. The list order therefore runs from the
        // outermost break level to the innermost. Footings close the innermost level first,
        // then headings open the levels from the outermost.
        if (isBreaking && breakLevel >= 0) {// Se um dos níveis de quebra quebrou, devem ser destotalizados todos os níveis a partir dele.
            // The first record has no previous group to close, so it only prints headings.
            if (row > 1) {
                for (int i = breaks.size() - 1; i >= breakLevel; i--) {
                    putBreakFooting(breaks.get(i));// Exibe o rodape da quiebra.
                }
            }
            for (int i = breakLevel; i < breaks.size(); i++) {
                putBreakHeading(breaks.get(i));// Exibe o cabeçalho da quiebra.
            }
        }
        // Agiliza a execussão dos sumários, para quando houver quebra já não precisar ter que totalizar tudo de novo.
        for (ReportBreakFeature rb : getReportBreaks()) {
            for (BreakItem bi : rb.getBreakItems()) {
                bi.process();
            }
        }
    }

    public String getQuerySql(Form form) throws AdsException {
        query = new ModelQuery(ctx.getConnection());
        query.select("*");
        query.from("(" + model.getBaseSql() + ")", "QUERY");
        preQuery();// Gera eventos pré query.
        query.addWhere(form);// Acrescenta os critérios de busca do formulário de consulta.
        query.orderBy(getReportOrder());
        posQuery();// Gera eventos pós query.
        return query.getSql();
    }

    private PreparedStatement getQueryPreparedStatement(String sql) throws SQLException {
        try {
            PreparedStatement ps = ctx.getConnection().prepareStatement(sql);
            try {
                setSqlWhereParameters(ps, query);// Preenche parâmetros da cláusula where
            } catch (SQLException ex) {
                JdbcUtil.close(ps);
                throw ex;
            }
            return ps;
        } catch (AdsException ex) {
            throw new SQLException("Invalid connection", ex);
        }
    }

    @Override
    public AbstractFeature getNextFeature() {
        return getFirstFeature(QueryFeature.class);
    }

    /**
     * Built once and cached. It holds every ReportBreakFeature whose name starts with this
     * report's name, in the order model.getFeatures() returns them, which is also the break
     * nesting order.
     */
    private List<ReportBreakFeature> getReportBreaks() {
        if (reportBreaks == null) {
            reportBreaks = new ArrayList<>();
            String reportName = getFeatureName();
            for (AbstractFeature feature : model.getFeatures()) {
                if (feature instanceof ReportBreakFeature) {
                    if (feature.getFeatureName().startsWith(reportName)) {
                        reportBreaks.add((ReportBreakFeature) feature);
                    }
                }
            }
        }
        return reportBreaks;
    }

    private HeaderFooter getReportFooter() {
        if (reportFooter == null) {
            // Numbered footer: iText places the page number between the two phrases, giving
            // "Página 3.".
            reportFooter = new HeaderFooter(new Phrase("P\u00e1gina "), new Phrase("."));
            reportFooter.setAlignment(Rectangle.ALIGN_CENTER);
        }
        return reportFooter;
    }

    private HeaderFooter getReportHeader(String title) {
        // Cached. The title and query text come from the first call only. false means no page
        // number.
        if (reportHeader == null) {
            Form queryForm = getQueryForm();
            String text = queryForm == null ? title : title + "\n" + queryForm.toQueryText("; ");
            reportHeader = new HeaderFooter(new Phrase(text), false);
        }
        return reportHeader;
    }

    /**
     * Break key columns come first so rows with equal break values are adjacent, since checkBreak
     * only compares with the previous row. With keys A and B and default order C this gives "A, B,
     * C".
     */
    private String getReportOrder() {
        StringBuilder out = new StringBuilder();
        for (ReportBreakFeature rb : getReportBreaks()) {
            for (FieldUsage fu : rb.getForm().getFieldUsages()) {
                if ("key".equals(fu.getUsage())) {
                    if (out.length() > 0) {
                        out.append(", ");
                    }
                    out.append(fu.getField().getSqlExpression());
                }
            }
        }
        if (out.length() > 0) {
            out.append(", ");
        }
        out.append(model.getDefaultOrderBy());
        return out.toString();
    }

    private int[] getRowWidths() {
        int[] rowWidths = new int[getForm().size()];
        int i = 0;
        for (Field field : getForm().getFields()) {
            int w = field.getWidth();
            // Widths are relative. A field width below 1 becomes 5, so widths 10, 0, 20 become 10,
            // 5, 20.
            if (w < 1) {
                w = 5;
            }
            rowWidths[i++] = w;
        }
        return rowWidths;
    }

    private void initBreaks() {
        for (ReportBreakFeature rb : getReportBreaks()) {
            rb.initBreak();
        }
    }

    private void initReport() {
        // Inicia relatório PDF.
        try {
            document = new Document(getPageSize(), getMarginLeft(), getMarginRight(), getMarginTop(), getMarginBottom());
            ctx.setSessionObject("REPORT_DOCUMENT", document);
            // The content type is set before PdfWriter takes the output stream and writes PDF
            // bytes.
            ctx.setContentType("application/pdf");
            PdfWriter.getInstance(document, ctx.getOutputStream());
            if (ctx.getUserId() > 0) {// Se usuário está logado.
                document.addAuthor(ctx.getUserName());
            } else {
                document.addAuthor("Unknown");
            }
            document.addCreator(model.globalName() + "." + getFeatureName());
            document.addTitle(getTitle());
            // Header and footer are set before open() so they also apply to the first page.
            document.setHeader(getReportHeader(getTitle()));// Define o cabeçalho do documento.
            document.setFooter(getReportFooter());// Define o rodapé do documento.
            document.open();
        } catch (DocumentException ex) {
            throw new UnexpectedException("creating a PDF writer!", ex);
        }
        createDetailLineTable();
    }

    private int getCellAlignment(String alignment) {
        if (cellAlignments == null) {
            cellAlignments = new Hashtable<>();
            cellAlignments.put("LEFT", Cell.ALIGN_LEFT);
            cellAlignments.put("RIGHT", Cell.ALIGN_RIGHT);
            cellAlignments.put("CENTER", Cell.ALIGN_CENTER);
        }
        return cellAlignments.get(alignment);
    }

    private void processDetailLine() {
        for (Field field : getForm().getFields()) {
            try {
                Cell cell = new Cell(new Phrase(field.toText(), getFont()));
                cell.setHorizontalAlignment(getCellAlignment(field));
                detailLineTable.addCell(cell);
            } catch (BadElementException ex) {
                throw new UnexpectedException("creating detail line content cell", ex);
            }
        }
    }

    private void putAllBreakFootings() {
        // Closes the innermost level first, as a break does.
        for (int i = getReportBreaks().size() - 1; i >= 0; i--) {
            putBreakFooting(getReportBreaks().get(i));
        }
    }

    private void putBreakFooting(ReportBreakFeature rb) {
        // Flushes the current detail rows before the summary lines so the totals follow the rows
        // they cover. A fresh table with the same headers then takes the next group.
        if (detailLineTable != null) {
            try {
                document.add(detailLineTable);
                createDetailLineTable();
            } catch (DocumentException ex) {
                throw new UnexpectedException("adding detail line content table to document", ex);
            }
        }
        for (BreakItem item : rb.getBreakItems()) {
            Field field = item.getField();
            String usage = item.getUsage();
            String text = null;
            if ("sum".equals(usage)) {
                // The sum goes through the field so it is formatted by field.toText(). The row's
                // value is put back, since process() still has to take it into the next group.
                Object value = field.getValue();
                field.setValue(Double.valueOf(item.getSum()));
                text = field.getLabel() + " = " + field.toText();
                field.setValue(value);
            } else if ("count".equals(usage)) {
                text = field.getLabel() + " count = " + item.getCount();
            } else if ("avg".equals(usage)) {
                text = field.getLabel() + " avg = " + item.getAvg();
            } else if ("min".equals(usage)) {
                text = field.getLabel() + " min = " + item.getMin();
            } else if ("max".equals(usage)) {
                text = field.getLabel() + " max = " + item.getMax();
            }
            // Usages other than sum, count, avg, min and max produce no line.
            if (text != null) {
                Paragraph p = new Paragraph(text, getFont());
                try {
                    document.add(p);
                } catch (DocumentException ex) {
                    throw new UnexpectedException("Sending content to document", ex);
                }
            }
        }
        // Clears the accumulated values so the next group starts from zero.
        rb.resset();
    }

    private void putBreakHeading(ReportBreakFeature rb) {
        for (BreakItem item : rb.getKeys()) {
            Field field = item.getField();
            String text = field.getLabel() + ": " + field.toText();
            Paragraph p = new Paragraph(text, getFontHeading());
            p.setSpacingBefore(10);
            try {
                document.add(p);
            } catch (DocumentException ex) {
                throw new UnexpectedException("addig break heading text to document", ex);
            }
        }
    }

    /**
     * The break forms read the same row as the detail form, so checkBreak can compare this row's
     * key values with the previous ones.
     */
    private void readAllItems(ResultSet rs) throws AdsException {
        getForm().readFrom(rs);
        for (ReportBreakFeature rb : getReportBreaks()) {
            rb.getForm().readFrom(rs);// Lê e armazena os valores de convtrole de quebra de relatório.
        }
    }

    private void setSqlWhereParameters(PreparedStatement ps, ModelQuery query) throws SQLException {
        // JDBC parameters are 1-based. The query's parameters follow its placeholders in order.
        int index = 1;// Conta os parâmetros da query
        for (Object parameter : query.getParameters()) {
            ps.setObject(index++, parameter);
        }
    }

    public Rectangle getPageSize() {
        return pageSize;
    }

    public void setPageSize(Rectangle pageSize) {
        this.pageSize = pageSize;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public float getMarginRight() {
        return marginRight;
    }

    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    public Color getTableHeadingBGColor() {
        return tableHeadingBGColor;
    }

    public void setTableHeadingBGColor(Color tableHeadingBGColor) {
        this.tableHeadingBGColor = tableHeadingBGColor;
    }

    public Font getFont() {
        if (font == null) {
            // Default body font is Helvetica 9 pt. Headings use Helvetica 12 pt.
            font = FontFactory.getFont("HELVETICA", 9f);
        }
        return font;
    }

    public Font getFontHeading() {
        if (fontHeading == null) {
            fontHeading = FontFactory.getFont("HELVETICA", 12f);
        }
        return fontHeading;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    private int getCellAlignment(Field field) {
        int t = field.getPrimitiveType();
        // Only these five numeric types are right-aligned. Any other type, NUMERIC included, is
        // left-aligned.
        if (t == Types.INTEGER || t == Types.BIGINT || t == Types.DECIMAL || t == Types.DOUBLE || t == Types.FLOAT) {
            return Cell.ALIGN_RIGHT;
        }
        return Cell.ALIGN_LEFT;
    }

    @Override
    public String getDefaultTitle() {
        return message("RT.FEATURE.REPORT.LABEL", "Relatório");
    }
}
