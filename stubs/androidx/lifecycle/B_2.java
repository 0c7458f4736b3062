package androidx.lifecycle;

/**
 * Stands in for the lifecycle library's MutableLiveData under its shrunk name (not served under
 * this name): i is setValue and d is observe, handed on to the real LiveData.
 */
public class B_2 extends LiveData<Object> {

    public void i(Object value) {
        setValue(value);
    }

    public void d(t_2 owner, C_2 observer) {
        observe(owner, observer);
    }
}
