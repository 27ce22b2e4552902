package accommodation;

public class GroupItem {

  /**
   * Fields map to JSON keys of the same names through JsonName.
   */
  @json.JsonName("id")
  public int id;

  @json.JsonName("name")
  public String name;

  @json.JsonName("groupName")
  public String groupName;
}
