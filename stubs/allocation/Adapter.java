// Stand-in for the pigeon handler's host interface that makes it a Gson ObjectConstructor.
package allocation;

import json.InstanceConstructor;

public interface Adapter extends InstanceConstructor {
}
