package h;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Retrofit call adapter for the call types the services declare under other names than
 * {@code retrofit2.Call} ({@link b}, {@link Call}, {@link http.Call}, {@link http.Call2}, {@link a.b_2}):
 * each method gets a {@link RetrofitCall} around Retrofit's own call ({@link a.RetrofitCall} on top
 * for {@code a.b_2}).
 */
public final class CallAdapterFactory extends CallAdapter.Factory {
    private static final Set<Class<?>> CALL_TYPES = new HashSet<>(Arrays.asList(
            b.class, Call.class, http.Call.class, http.Call2.class, http.ApiCall.class, a.b_2.class));

    public static CallAdapterFactory create() {
        return new CallAdapterFactory();
    }

    private CallAdapterFactory() {
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        if (!CALL_TYPES.contains(rawType)) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException(rawType.getName() + " return type must be parameterized as "
                    + rawType.getSimpleName() + "<Foo> or " + rawType.getSimpleName() + "<? extends Foo>");
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        final Executor executor = retrofit.callbackExecutor();
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Object adapt(retrofit2.Call<Object> call) {
                if (rawType == a.b_2.class) {
                    return new a.RetrofitCall<>(new RetrofitCall<>(call, executor));
                }
                return new RetrofitCall<>(call, executor);
            }
        };
    }
}
