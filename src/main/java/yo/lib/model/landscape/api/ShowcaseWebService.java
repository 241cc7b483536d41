package yo.lib.model.landscape.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import yo.lib.model.landscape.api.model.Showcase;

/**
 * All three overloads target the same "showcase" path and differ only in what they send: nothing,
 * a group id, or a from/to range.
 */
public interface ShowcaseWebService {

    /**
     * Получаем витрину
     */
    @GET("showcase")
    Call<Showcase> getShowcase();

    /**
     * Получаем витрину для указанной группы
     *
     * @param groupId идентификатор группы
     */
    @GET("showcase")
    Call<Showcase> getShowcase(@Query("groupId") int groupId);

    /**
     * Получаем часть витрины
     *
     * @param from       с какого элемента
     * @param to         по какой элемент
     */
    @GET("showcase")
    Call<Showcase> getShowcase(@Query("from") int from, @Query("to") int to);
}
