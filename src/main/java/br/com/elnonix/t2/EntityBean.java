package br.com.elnonix.t2;

/**
 * An entity listed in APP-INF/entities.xml (the {@code <entity>} elements).
 */
public class EntityBean {
}
