/*
 * Mutable holder for one AdRequestParams, readable by subclasses and same-package code.
 */
package unnamed;

public class ObjectHolder {

    protected AdRequestParams value;

    public void setValue(AdRequestParams value) {
        this.value = value;
    }

}
