package renbera.model;

/**
 * テーブルです。
 */
public interface Table extends Entity {
}
