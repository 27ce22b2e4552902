package accommodation;

public class GroupItem {

  /**
   * Fields map to JSON keys of the same names through SerializedName.
   */
  @com.google.gson.annotations.SerializedName("id")
  public int id;

  @com.google.gson.annotations.SerializedName("name")
  public String name;

  @com.google.gson.annotations.SerializedName("groupName")
  public String groupName;
}
