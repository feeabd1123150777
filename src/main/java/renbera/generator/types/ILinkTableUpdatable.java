/*
 * Declares a read and write pair for a list of link table update targets kept by the implementing
 * type.
 */
package renbera.generator.types;

import renbera.generator.LinkTableUpdateTarget;

import java.util.List;

public interface ILinkTableUpdatable {

  /**
   * 連関テーブル更新情報を取得します。
   * 
   * @return 連関テーブル更新情報
   */
  public List<LinkTableUpdateTarget> getLinkTableUpdateList();

  /**
   * 連関テーブル更新情報をセットします。
   * 
   * @param link 連関テーブル更新情報
   */
  public void setLinkTableUpdateList(List<LinkTableUpdateTarget> link);
}
