/*
 * Lets an object hand out the entity it is tied to.
 */
package renbera.model;

/**
 * エンティティを持つものです。
 */
public interface EntityHolder {

	Entity getEntity();
}
