package b.a;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Stand-in under an obfuscated name: hands on to Kotlin's kotlin.collections.CollectionsKt. */
public final class k {
    private k() {
    }

    public static <T> List<T> j(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }
}
