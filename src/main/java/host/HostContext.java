package host;

/**
 * The view host that a DelegateHolder holds.
 */
public interface HostContext {
}
