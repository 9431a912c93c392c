package b.f.b;

/**
 * Stand-in under an obfuscated name: Kotlin's kotlin.jvm.internal.DefaultConstructorMarker, a
 * type that only marks a constructor's signature and is always passed as null.
 */
public final class g {
    private g() {
    }
}
