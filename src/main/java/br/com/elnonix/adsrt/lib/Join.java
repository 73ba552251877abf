package br.com.elnonix.adsrt.lib;

/**
 * Links an attribute of one entity to another entity that it joins, with the join kind as an int
 * code, and lets that entity find the join through its back reference.
 */
public class Join {

    public static final int INNER_JOIN = 0;
    public static final int LEFT_OUTER_JOIN = 1;
    public static final int RIGHT_OUTER_JOIN = 2;
    public static final int FULL_OUTER_JOIN = 3;
    public static final int CROSS_JOIN = 4;
    private AbstractField attribute;
    private Entity entity;
    private int joinType;
    private Entity baseEntity;

    public Join() {
    }

    public Join(AbstractField attribute, Entity entity) {
        setAttribute(attribute);
        setEntity(entity);
        // A required attribute always has a value, so an inner join loses no rows; an optional one
        // uses a left outer join to keep rows where it is null.
        if (attribute.isRequired()) {
            setJoinType(INNER_JOIN);
        } else {
            setJoinType(LEFT_OUTER_JOIN);
        }
        // Registering the join on the entity lets getBaseEntity walk from joined entities back up
        // the chain.
        entity.setJoinedBy(this);
    }

    public Join(AbstractField attribute, Entity entity, int joinType) {
        setAttribute(attribute);
        setEntity(entity);
        setJoinType(joinType);
        entity.setJoinedBy(this);
    }

    public AbstractField getAttribute() {
        return attribute;
    }

    public Entity getEntity() {
        return entity;
    }

    public Entity getBaseEntity() {
        // Follows the joins recursively up to the entity that no join points at, and caches it; if
        // A joins B and B joins C, C's join reports A.
        if (baseEntity == null) {
            baseEntity = getAttribute().getEntity();
            Join j = baseEntity.getJoinedBy();
            if (j != null) {
                baseEntity = j.getBaseEntity();
            }
        }
        return baseEntity;
    }

    public int getJoinType() {
        return joinType;
    }

    public void setAttribute(AbstractField attribute) {
        this.attribute = attribute;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    /**
     * The alias is built from the root entity, its alias followed by its join sequence.
     */
    public String getAlias() {
        return getBaseEntity().getAlias() + getBaseEntity().getJoinSequence();
    }
}
