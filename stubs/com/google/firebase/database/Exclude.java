// Stand-in for Firebase Realtime Database's @Exclude (not served): a field marked with it is left
// out when the stand-in DatabaseReference writes an object and when DataSnapshot reads one back.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Exclude {
}
