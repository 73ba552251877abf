/*
 * Drives a control-break report over an entity's records, with breaks registered by level and
 * level 1 outermost. Before reading, run sorts the entity by the break fields when it has no order
 * yet. For each record it finds the outermost changed level and closes the inner groups with
 * footers. It then resets their aggregators, opens new headers and feeds all aggregators before
 * the detail line. The entity is closed whether or not the loop fails.
 */
package br.com.elnonix.report;

import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.sql.OrderByList;

import java.util.TreeMap;

public class ReportModel {

    /**
     * Highest automatically assigned level; getBreakLevels also reports it as the level count.
     */
    private int lastBreakLevel = 0;

    private Entity entity;
    /**
     * Keyed by level; the loops read keys 1..size, so levels must run from 1 without gaps.
     */
    private TreeMap<Integer, ReportBreak> breaks = new TreeMap<Integer, ReportBreak>();
    private DetailLine detailLine;

    public ReportModel() {
    }

    public ReportModel(Entity entity) {
        this();
        setEntity(entity);
    }

    public void add(ReportBreak reportBreak) {
        if (reportBreak.getLevel() == 0) {
            // Level 0 means unnumbered, so the break takes the next automatic level; adding an
            // existing level replaces the earlier break.
            reportBreak.setLevel(++lastBreakLevel);
        }
        breaks.put(reportBreak.getLevel(), reportBreak);
    }

    public void detail(DetailLine detailLine) {
        this.detailLine = detailLine;
        detailLine.setReport(this);
    }

    public ReportBreak breakOn(AbstractField... attributes) {
        // The counter is incremented here, so add sees a non-zero level and keeps it.
        return breakOn(++lastBreakLevel, attributes);
    }

    public ReportBreak breakOn(int breakLevel, AbstractField... attributes) {
        ReportBreak reportBreak = new ReportBreak();
        reportBreak.on(attributes);
        reportBreak.setLevel(breakLevel);
        reportBreak.setReport(this);
        add(reportBreak);
        return reportBreak;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }


    public void run() throws AdsException {
        ordenaSeNecessario();
        boolean firstLine = true;
        int level;
        // iterating record set
        try {
        while (entity.next()) {
            level = currentBreakLevel();
            // The first record opens every group from level 1 without footers, since nothing came
            // before it.
            if (firstLine) {
                resetAggregations(1);
                invokeBreakHeaders(1);
                invokeAgregations();
                firstLine = false;
            } else {
                // Footers run before resets, so they still see the totals of the group that just
                // ended. With breaks region (1) and city (2), a row that changes only city gives
                // level 2, so only the city footer, reset and header run. Level 0 skips all three.
                invokeBreakFooters(level);
                resetAggregations(level);
                invokeBreakHeaders(level);
                invokeAgregations();
            }
            if (detailLine != null) {
                detailLine.block();
            }
        }
        // iterating breaks in a reversed order
        if (!firstLine) {
            // After the last record, every open group is closed deepest first; with no records, no
            // header or footer runs at all.
            invokeBreakFooters(1);
        }
        } finally {
            entity.close();
        }
    }

    /**
     * Returns the lowest breaking level, or 0 when nothing changed; copy runs for every level
     * regardless, so all snapshots match the current record.
     */
    private int currentBreakLevel() {
        int out = 0;
        ReportBreak rb;
        for (int i = 1; i <= breaks.size(); i++) {
            rb = breaks.get(i);
            if (rb.isBreaking() && out == 0) {
                out = i;
            }
            rb.copy();
        }
        return out;
    }

    private void invokeAgregations() {
        for (int i=1; i<=breaks.size(); i++) {
            breaks.get(i).invokeAggregators();
        }
    }

    private void resetAggregations(int level) {
        if (level>0) {
            for (int i=level; i<=breaks.size(); i++) {
                breaks.get(i).resetAggregators();
            }
        }
    }

    private void invokeBreakHeaders(int level) {
        if (level>0) {
            for (int i=level; i<=breaks.size(); i++) {
                breaks.get(i).heading();
            }
        }
    }

    /**
     * Deepest level first, so inner footers come before outer ones.
     */
    private void invokeBreakFooters(int level) {
        if (level>0) {
            for (int i=breaks.size(); i>=level; i--) {
                breaks.get(i).footing();
            }
        }
    }

    private void ordenaSeNecessario() {
        // An existing order is kept; otherwise ascending order on each level's fields, outer
        // levels first, brings equal values together.
        if (entity.orderByList()==null) {
            OrderByList list = entity.orderBy();
            ReportBreak rb;
            for (int i=1; i<=breaks.size(); i++) {
                rb = breaks.get(i);
                for (AbstractField attr : rb.getAttributes()) {
                    list.asc(attr);
                }
            }
        }
    }

    public int getBreakLevels() {
        return lastBreakLevel;
    }

}
