package galdavex.common.db.local;

/** One row of a FilterTable: a field, its restriction and whether it is used; saved on its own, so it has an id the program never reads. */
public class FilterPropertyTable {

  private Long filterPropertyId;
  private String field;
  private String restriction;
  private Boolean use;

  public String getField() { return field; }
  public void setField(String field) { this.field = field; }
  public String getRestriction() { return restriction; }
  public void setRestriction(String restriction) { this.restriction = restriction; }
  public Boolean getUse() { return use; }
  public void setUse(Boolean use) { this.use = use; }
}
