/*
 * Exposes the list of annotations attached to whatever implements it.
 */
package unnamed;

import java.util.List;

public interface Annotated {
    List getAnnotations();
}
