package api;

import android.os.Handler;
import android.os.Looper;

import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.GsonHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.module.cartype.model.CarPictureModel;
import cn.branonex.dratetia.module.cartype.model.CarSeriesPictureTypeAndAmount;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;
import cn.branonex.dratetia.module.cartype.model.JsonCarBrandData;
import cn.branonex.dratetia.module.cartype.model.JsonCarPictureOptions;
import cn.branonex.dratetia.module.cartype.model.JsonCarSeries;
import cn.branonex.dratetia.module.cartype.model.JsonConditionPickCar;
import cn.branonex.dratetia.module.cartype.model.LoanFinanceProviderModel;
import cn.branonex.dratetia.module.cartype.model.citylist.YiCheCityModel;
import cn.branonex.dratetia.module.cartype.model.config.JsonConfigDetailModel;
import cn.branonex.dratetia.module.cartype.model.config.JsonConfigTitleModel;
import cn.branonex.dratetia.module.cartype.model.detail.JsonCarSeriesModel;
import cn.branonex.dratetia.module.cartype.model.detail.JsonCarTypeListModel;
import cn.branonex.dratetia.module.cartype.model.detail.JsonCarTypeModel;
import cn.branonex.dratetia.module.cartype.ui.detail.TopicItem;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * The car type module's requests on the quote host: each one is a GET through the app's HTTP
 * client whose answer is the envelope {"code": 0|1, "msg": ..., "data": ...}; the data part is
 * handed to the callback on the main thread. A request may carry a tag, and cancel(tag) drops
 * every request still running under it (its callback is then never called).
 */
public final class CarTypeApi {

    static final String BASE_URL = "https://quote.example/";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Task> RUNNING = new ArrayList<>();

    private CarTypeApi() {
    }

    /** The answer of one request, on the main thread. */
    public interface Callback<T> {
        /** As the request goes out, on the caller's thread. */
        default void onPreExecute() {
        }

        void onSuccess(T data);

        void onFailure(String message);
    }

    /** A running request: it may be tagged and cancelled. */
    public static final class Task {
        private Call call;
        private Object tag;
        private volatile boolean canceled;

        public Task setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public void cancel() {
            canceled = true;
            if (call != null) {
                call.cancel();
            }
            synchronized (RUNNING) {
                RUNNING.remove(this);
            }
        }
    }

    /** The car type with its price, seats and exhaust. */
    public static Task getCarType(String carTypeId, Callback<CarTypeModel> callback) {
        return get(url("cartype/info").addQueryParameter("car_id", carTypeId), CarTypeModel.class, callback);
    }

    /** The same car type, for the loan screen. */
    public static Task getCarTypeInfo(String carTypeId, Callback<CarTypeModel> callback) {
        return getCarType(carTypeId, callback);
    }

    /** The car types the calculator offers. */
    public static Task getCarTypeList(Callback<List<CarTypeModel>> callback) {
        return get(url("cartype/list"), new TypeToken<List<CarTypeModel>>() {
        }.getType(), callback);
    }

    /** One page of loan offers for the car at the price (in 10,000 yuan), ratio and term. */
    public static Task getLoanFinanceProviders(int page, int pageSize, String price, String carTypeId, String cityCode,
                                               float downPaymentRatio, int repaymentMonths,
                                               Callback<List<LoanFinanceProviderModel>> callback) {
        HttpUrl.Builder url = url("cartype/loan_providers")
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("size", String.valueOf(pageSize))
                .addQueryParameter("price", price)
                .addQueryParameter("car_id", carTypeId)
                .addQueryParameter("city_code", cityCode)
                .addQueryParameter("down_payment", String.valueOf(downPaymentRatio))
                .addQueryParameter("months", String.valueOf(repaymentMonths));
        return get(url, new TypeToken<List<LoanFinanceProviderModel>>() {
        }.getType(), callback);
    }

    /** The provinces (province null) or the cities of one province. */
    public static Task getCities(String province, Callback<List<YiCheCityModel>> callback) {
        HttpUrl.Builder url = url("cartype/cities");
        if (province != null) {
            url.addQueryParameter("province", province);
        }
        return get(url, new TypeToken<List<YiCheCityModel>>() {
        }.getType(), callback);
    }

    /** Sends a loan application: the applicant's fields and the chosen offer's product. */
    public static Task applyLoan(java.util.Map<String, Object> fields, Callback<Object> callback) {
        HttpUrl.Builder url = url("cartype/apply_loan");
        for (java.util.Map.Entry<String, Object> field : fields.entrySet()) {
            if (field.getValue() != null) {
                url.addQueryParameter(field.getKey(), String.valueOf(field.getValue()));
            }
        }
        return get(url, Object.class, callback);
    }

    /** A series' car types, in named categories (on sale, stopped, ...), each grouped by engine. */
    public static Task getCarTypes(String seriesId, Callback<List<JsonCarTypeListModel>> callback) {
        return get(url("cartype/series_types").addQueryParameter("series_id", seriesId),
                new TypeToken<List<JsonCarTypeListModel>>() {
                }.getType(), callback);
    }

    /** The brands the car search starts from. */
    public static Task getBrands(Callback<JsonCarBrandData> callback) {
        return get(url("cartype/brands"), JsonCarBrandData.class, callback);
    }

    /** A brand's series, grouped by maker. */
    public static Task getBrandSeries(String brandId, Callback<List<JsonCarSeries>> callback) {
        return get(url("cartype/brand_series").addQueryParameter("brand_id", brandId),
                new TypeToken<List<JsonCarSeries>>() {
                }.getType(), callback);
    }

    /** One page of the series that fit the conditions (price_range, level, country, pos: the page's cursor). */
    public static Task searchByCondition(java.util.Map<String, String> params, Callback<JsonConditionPickCar> callback) {
        HttpUrl.Builder url = url("cartype/condition_search");
        for (java.util.Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        return get(url, JsonConditionPickCar.class, callback);
    }

    /** A car type's detail: the car, its pictures and its base parameters. */
    public static Task getCarTypeDetail(String carTypeId, Callback<JsonCarTypeModel> callback) {
        return get(url("cartype/detail").addQueryParameter("car_id", carTypeId), JsonCarTypeModel.class, callback);
    }

    /** Follows (status 1) or stops following (0) a series (type 1) or a car type (type 2). */
    public static Task updateConcern(String id, int type, int status, Callback<Object> callback) {
        return get(url("cartype/concern").addQueryParameter("id", id)
                .addQueryParameter("type", String.valueOf(type))
                .addQueryParameter("status", String.valueOf(status)), Object.class, callback);
    }

    /** As updateConcern: the compare page's follow button. */
    public static Task changeAttention(String id, int type, int status, Callback<Object> callback) {
        return updateConcern(id, type, status, callback);
    }

    /** The config groups, each with its parameter rows (id, code, name). */
    public static Task loadParamTitles(cache.CacheStrategy strategy, Callback<List<JsonConfigTitleModel>> callback) {
        return get(url("cartype/param_titles"), new TypeToken<List<JsonConfigTitleModel>>() {
        }.getType(), callback);
    }

    /** The config values of the cars (comma-joined ids), or of a series' cars of a year. */
    public static Task loadCarParams(String carIds, String seriesId, String year, cache.CacheStrategy strategy,
                                     Callback<List<JsonConfigDetailModel>> callback) {
        HttpUrl.Builder url = url("cartype/params");
        if (carIds != null) {
            url.addQueryParameter("car_ids", carIds);
        }
        if (seriesId != null) {
            url.addQueryParameter("series_id", seriesId);
        }
        if (year != null) {
            url.addQueryParameter("year", year);
        }
        return get(url, new TypeToken<List<JsonConfigDetailModel>>() {
        }.getType(), callback);
    }

    /** A series' pictures, narrowed to a car type and a colour where given. */
    public static Task getCarPictures(String seriesId, String carTypeId, String colorFilter,
                                      Callback<List<CarPictureModel>> callback) {
        return getCarPicturesByType(seriesId, carTypeId, colorFilter, null, null, callback);
    }

    /** As getCarPictures, of one picture type (and colour id) too. */
    public static Task getCarPicturesByType(String seriesId, String carTypeId, String colorFilter, String pictureType,
                                            String colorId, Callback<List<CarPictureModel>> callback) {
        HttpUrl.Builder url = url("cartype/pictures").addQueryParameter("series_id", seriesId);
        String[][] params = {{"car_id", carTypeId}, {"color", colorFilter}, {"type", pictureType}, {"color_id", colorId}};
        for (String[] param : params) {
            if (param[1] != null) {
                url.addQueryParameter(param[0], param[1]);
            }
        }
        return get(url, new TypeToken<List<CarPictureModel>>() {
        }.getType(), callback);
    }

    /** A series' picture types with their counts. */
    public static Task getPictureTypeAmounts(String seriesId, Callback<List<CarSeriesPictureTypeAndAmount>> callback) {
        return get(url("cartype/picture_types").addQueryParameter("series_id", seriesId),
                new TypeToken<List<CarSeriesPictureTypeAndAmount>>() {
                }.getType(), callback);
    }

    /** The car types and colours a series' pictures can be narrowed to (the colours of one car type where given). */
    public static Task getCarColors(String seriesId, String carTypeId, Callback<JsonCarPictureOptions> callback) {
        HttpUrl.Builder url = url("cartype/picture_options").addQueryParameter("series_id", seriesId);
        if (carTypeId != null) {
            url.addQueryParameter("car_id", carTypeId);
        }
        return get(url, JsonCarPictureOptions.class, callback);
    }

    /** A series: its info, its pictures and its tool links. */
    public static Task getSeriesDetail(String seriesId, Callback<JsonCarSeriesModel> callback) {
        return get(url("cartype/series_detail").addQueryParameter("series_id", seriesId), JsonCarSeriesModel.class, callback);
    }

    /** One page of a series' car types of one kind (type). */
    public static Task getCarTypeList(String seriesId, int page, int type, Callback<List<CarTypeModel>> callback) {
        return get(url("cartype/list").addQueryParameter("series_id", seriesId)
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("type", String.valueOf(type)), new TypeToken<List<CarTypeModel>>() {
        }.getType(), callback);
    }

    /** One page of a series' help-choose topics, after the car type id cursor (null: the first page). */
    public static Task getHelpChooseTopics(String cursor, String seriesId, Callback<List<TopicItem>> callback) {
        HttpUrl.Builder url = url("cartype/help_choose").addQueryParameter("series_id", seriesId);
        if (cursor != null) {
            url.addQueryParameter("cartypeid", cursor);
        }
        return get(url, new TypeToken<List<TopicItem>>() {
        }.getType(), callback);
    }

    /** Drops every running request, whatever its tag. */
    public static void cancelRequests() {
        List<Task> tasks;
        synchronized (RUNNING) {
            tasks = new ArrayList<>(RUNNING);
        }
        for (Task task : tasks) {
            task.cancel();
        }
    }

    /** Drops every running request tagged with tag. */
    public static void cancel(Object tag) {
        List<Task> tasks = new ArrayList<>();
        synchronized (RUNNING) {
            for (Task task : RUNNING) {
                if (tag != null && tag.equals(task.tag)) {
                    tasks.add(task);
                }
            }
        }
        for (Task task : tasks) {
            task.cancel();
        }
    }

    private static HttpUrl.Builder url(String path) {
        return HttpUrl.get(BASE_URL + path).newBuilder();
    }

    private static <T> Task get(HttpUrl.Builder url, final Type type, final Callback<T> callback) {
        final Task task = new Task();
        synchronized (RUNNING) {
            RUNNING.add(task);
        }
        if (callback != null) {
            callback.onPreExecute();
        }
        task.call = CLData.client().newCall(new Request.Builder().url(url.build()).get().build());
        task.call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(task, callback, null, "网络错误,请稍后重试");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String text;
                try {
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliver(task, callback, null, "网络错误,请稍后重试");
                    return;
                }
                T data = null;
                String message = "服务器异常，无法获取数据";
                try {
                    JsonObject json = GsonHolder.getGson().fromJson(text, JsonObject.class);
                    int code = json.has("code") ? json.get("code").getAsInt() : -1;
                    if (json.has("msg") && json.get("msg").isJsonPrimitive()) {
                        message = json.get("msg").getAsString();
                    }
                    JsonElement body = json.get("data");
                    if (response.isSuccessful() && (code == 0 || code == 1) && body != null && !body.isJsonNull()) {
                        data = GsonHolder.getGson().fromJson(body, type);
                    }
                } catch (RuntimeException ignored) {
                    data = null;
                }
                deliver(task, callback, data, message);
            }
        });
        return task;
    }

    private static <T> void deliver(final Task task, final Callback<T> callback, final T data, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                synchronized (RUNNING) {
                    RUNNING.remove(task);
                }
                if (task.canceled || callback == null) {
                    return;
                }
                if (data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure(message);
                }
            }
        });
    }
}
