package app.reflect;

import com.google.gson.internal.GsonTypes;

import java.lang.reflect.Type;
import java.util.Objects;

/**
 * An immutable holder for a {@link Type} together with its raw class.
 */
public class TypeToken<T> {

  /** The normalized form of the wrapped type. */
  public final Type type;

  /** The raw (non-{@code Type}) representation of this type. */
  public final Class rawType;

  /** Hash of {@link #type}, computed once and returned by {@link #hashCode}. */
  public final int cachedHash;

  public TypeToken(Type type) {
    Objects.requireNonNull(type);
    // The type is normalized first so that the raw type and the cached hash are both derived from
    // the same normalized form.
    this.type = GsonTypes.canonicalize(type);
    this.rawType = GsonTypes.getRawType(this.type);
    // Every field is final, so the hash can be computed once; equal normalized types must give
    // equal hashes for this to agree with equals.
    this.cachedHash = this.type.hashCode();
  }

  @Override
  public final boolean equals(Object o) {
    // Only the type is compared. The raw type is derived from it, and the type argument T is never
    // checked.
    if (o instanceof TypeToken<?>) {
      TypeToken<?> that = (TypeToken<?>) o;
      if (GsonTypes.equals(this.type, that.type)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return this.cachedHash;
  }

  @Override
  public final String toString() {
    return GsonTypes.typeToString(type);
  }
}
