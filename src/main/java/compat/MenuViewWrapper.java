package compat;

// Carries one value to the code that unwraps it.
public final class MenuViewWrapper {
    public final Object value;

    public MenuViewWrapper(Object value) {
        this.value = value;
    }
}
