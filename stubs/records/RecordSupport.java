// Stand-in for Gson's record helper, only held by ReflectionUtils.
package records;

public class RecordSupport {
}
