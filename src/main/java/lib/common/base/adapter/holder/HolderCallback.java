package lib.common.base.adapter.holder;

/** What a list's view holders report to the list's owner. */
public interface HolderCallback {
}
