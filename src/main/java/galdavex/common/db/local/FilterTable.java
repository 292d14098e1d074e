package galdavex.common.db.local;

import java.util.List;

/** A named filter (HQL/Criteria property "filterName"): an ordered list of FilterPropertyTable rows, deleted with it or when removed from the list. */
public class FilterTable {

  private Long filterId;
  private String filterName;
  private String filterType;
  private List filterPropertyList;

  public Long getFilterId() { return filterId; }
  public String getFilterName() { return filterName; }
  public void setFilterName(String filterName) { this.filterName = filterName; }
  public void setFilterType(String filterType) { this.filterType = filterType; }
  public List getFilterPropertyList() { return filterPropertyList; }
  public void setFilterPropertyList(List filterPropertyList) { this.filterPropertyList = filterPropertyList; }

  public String toString() { return filterName; }
}
