package b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in under an obfuscated name: Kotlin's metadata annotation (kotlin.Metadata) as the
 * first commit's Java files carry it. It holds the values only; nothing reads them.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface m {
    int[] a() default {};

    String[] b() default {};

    String[] c() default {};
}
