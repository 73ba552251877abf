/*
 * Tracks the offset, page size and optional total record count of a paged list. It reads them from
 * request parameters, moves between pages on NEXT, PREV, FIRST and LAST actions, and writes them
 * back as hidden form fields so the next request resumes at the same place. A null count means the
 * total is not yet known: found fills it in when a short page is read, and last, isLast and the
 * clamping in next only act once it is set. offset and limit are meant to be used directly as the
 * offset and limit of a query.
 */
package br.com.elnonix.t2;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.ServletRuntime;
import br.com.elnonix.t2.config.Config;
import br.com.elnonix.t2.feature.AbstractFeature;
import br.com.elnonix.util.HtmlUtil;

/**
 * Utilizato para controlar paginação.
 * Guarda dados sobre 'page size' (limit), quantidade de registros e controla o offset.
 * De acordo com as "ações", para servir em ações como Primeiro, Anterior, Próximo e Ultimo
 * (NEXT, PREV, FIRST e LAST).
 * Bem como para passar de página deve-se utilizar o offset/limit corretos
 * para utiliza-los em uma query SQL.
 *
 */
public class Paginator {
    public static final String Z_COUNT  = "Z_COUNT";
    public static final String Z_LIMIT  = "Z_LIMIT";
    public static final String Z_OFFSET = "Z_OFFSET";

    private Integer offset;
    private Integer limit;
    /**
     * Total number of records, or null while it is unknown.
     */
    private Integer count;

    /**
     * A missing or non-numeric parameter makes parseInt throw NumberFormatException, so each value
     * falls back to its default.
     */
    public Paginator(AbstractFeature feature) {
        ServiceModel service = feature.getServiceModel();
        ServletRuntime ctx = service.getContext();

        try {
            setOffset(Integer.parseInt(ctx.getParameter(Z_OFFSET)));
        } catch (NumberFormatException ex) {
            setOffset(0);
        }

        try {
            int requestLimit = Integer.parseInt(ctx.getParameter(Z_LIMIT));
            // A zero or negative limit is treated like a missing one and takes the configured
            // default.
            if (requestLimit < 1)
                throw new NumberFormatException();
            setLimit(requestLimit);
        } catch (NumberFormatException ex) {
            Config cfg = Config.getInstance();
            // Looks for a limit under this service's global name plus ".LIMIT", then under the
            // general RT.LIST.LIMIT key, then uses 100.
            setLimit(cfg.getParameterInteger(feature.getServiceModel().globalName() + ".LIMIT", cfg.getParameterInteger("RT.LIST.LIMIT", 100)));
        }

        try {
            setCount(Integer.parseInt(ctx.getParameter(Z_COUNT)));
        } catch (NumberFormatException ex) {
            setCount((Integer) null);
        }
    }

    public String toHidden() {
        StringBuilder out = new StringBuilder();
        out.append(HtmlUtil.inputHidden(Z_OFFSET, getIntValueOffset()));
        out.append(HtmlUtil.inputHidden(Z_LIMIT, getIntValueLimit()));
        // count is left out while unknown, so the next request also starts without a total.
        if (getCount() != null)
            out.append(HtmlUtil.inputHidden(Z_COUNT, getIntValueCount()));
        return out.toString();
    }

    /**
     * Atualiza a quantidade de registros apresentado no paginator
     */
    public void found(int records) {
        // A page shorter than the limit must be the final one, which fixes the total: offset 20,
        // limit 10 and 4 records give count 24. Full or empty pages leave count as it is.
        if (records > 0 && records < getIntValueLimit()) {
            setCount(getIntValueOffset() + records);
        }
    }

    public void next() {
        setOffset(getIntValueOffset() + getIntValueLimit());
        // With count 24, limit 10 and offset 20, the offset moves to 30, which is past the end, so
        // last() sets it back to 20.
        if (getCount() != null && getIntValueOffset() >= getIntValueCount()) {
            last();
        }
    }

    public boolean isLast() {
        if (getCount() == null)
            return false;
        return (getIntValueOffset() + getIntValueLimit()) >= getIntValueCount();
    }

    public boolean isFirst() {
        return getIntValueOffset() == 0;
    }

    public void previous() {
        setOffset(getIntValueOffset() - getIntValueLimit());
        // Going back from the first page would give a negative offset, so it is clamped to 0.
        if (getIntValueOffset() < 0) {
            first();
        }
    }

    public void first() {
        setOffset(0);
    }

    public void last() {
        if (getCount() == null)
            return;

        // Integer division rounds the count down to a multiple of the limit: count 24 and limit 10
        // give 20. When the count is itself a multiple, such as 30, that offset would show an
        // empty page, so one page is stepped back to 20.
        Integer offset = getIntValueCount() / getIntValueLimit() * getIntValueLimit();
        if (offset == getIntValueCount() && offset > 0)
            offset = offset - getIntValueLimit();
        setOffset(offset);
    }

    @Override
    public String toString() {
        int last = getIntValueOffset() + getIntValueLimit();
        // Caps the end of the shown range at the total: offset 20, limit 10 and count 24 pass 21,
        // 24 and 24, and an unknown count shows "?".
        if (getCount() != null && last > getIntValueCount()) {
            last = getIntValueCount();
        }
        return message("RT.PAGINATOR.INFO", "<p1> a <p2> de <p3>", getIntValueOffset() + 1, last, (getCount() != null ? getIntValueCount() : "?"));
    }

    /**
     * Caso se saiba as ações pré-configuradas, então para evitar a quantidade de código e
     * utilizar uma única chamada, então acesse os atalhos seguintes:
     */
    private final static String _NEXT = "NEXT";
    private final static String _PREV = "PREV";
    private final static String _FIRST = "FIRST";
    private final static String _LAST = "LAST";

    /**
     * A null or unrecognized action leaves the offset unchanged.
     */
    public void execute(String action) {
        if (action == null)
            return;

        if (action.equals(_NEXT))
            next();
        else if (action.equals(_PREV))
            previous();
        else if (action.equals(_FIRST))
            first();
        else if (action.equals(_LAST))
            last();
    }


    public Integer getOffset() {
        return offset;
    }

    public int getIntValueOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setOffset(int offset) {
        this.offset = new Integer(offset);
    }

    public Integer getLimit() {
        return limit;
    }

    public int getIntValueLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setLimit(int limit) {
        this.limit = new Integer(limit);
    }

    public Integer getCount() {
        return count;
    }

    /**
     * Unboxing throws NullPointerException while count is null, which is why callers check
     * getCount first.
     */
    public int getIntValueCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setCount(int count) {
        this.count = new Integer(count);
    }

    public static String message(String key, String defaultMessage, Object... arguments) {
        // Passes the key, the default text and the arguments to the translator of the global
        // runtime context.
        return BaseRuntime.getContext().getTranslator().message(key, defaultMessage, arguments);
    }
}
