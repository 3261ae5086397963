// Stand-in for androidx databinding-runtime (androidx.databinding): the base of the generated
// layout-to-binding mappers, here only with their list of dependent mappers.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
