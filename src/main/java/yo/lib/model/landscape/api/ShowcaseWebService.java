package yo.lib.model.landscape.api;

import e.b.f_2;
import e.b.t;
import e.b_2;

import yo.lib.model.landscape.api.model.Showcase;

/**
 * All three overloads target the same "showcase" path and differ only in what they send: nothing,
 * a group id, or a from/to range.
 */
public interface ShowcaseWebService {

    /**
     * Получаем витрину
     */
    @f_2(a = "showcase")
    b_2<Showcase> getShowcase();

    /**
     * Получаем витрину для указанной группы
     *
     * @param groupId идентификатор группы
     */
    @f_2(a = "showcase")
    b_2<Showcase> getShowcase(@t(a = "groupId") int groupId);

    /**
     * Получаем часть витрины
     *
     * @param from       с какого элемента
     * @param to         по какой элемент
     */
    @f_2(a = "showcase")
    b_2<Showcase> getShowcase(@t(a = "from") int from, @t(a = "to") int to);
}
