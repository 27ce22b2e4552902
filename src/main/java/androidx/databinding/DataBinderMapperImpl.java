// What the data binding compiler writes for an app as androidx.databinding.DataBinderMapperImpl
// (the compiler is not used here): it merges the app's mapper with the mappers that one depends on.
// DataBindingUtil finds it by this name at run time.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  public DataBinderMapperImpl() {
    addMapper(new com.welvono.pinyourtrip.DataBinderMapperImpl());
  }
}
