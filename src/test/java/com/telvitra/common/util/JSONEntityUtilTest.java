package com.telvitra.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telvitra.entity.MessageRedPointListEntity;
import com.telvitra.entity.SignEntity2;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The "data" of a JSON-style reply becomes an entity: fields read their @FieldJsonKey key, lists
 * of entities nest, numbers given as text still fill int fields, absent keys keep the default.
 */
public class JSONEntityUtilTest {

    @Test
    public void annotatedKeysAndNestedListsFillTheEntity() throws Exception {
        MessageRedPointListEntity points = JSONEntityUtil.JSONToEntity(MessageRedPointListEntity.class,
                new JSONObject("{\"messageShow\":[{\"type\":\"2\",\"count\":3},{\"type\":\"3\",\"count\":\"1\"}]}"));
        assertEquals(2, points.getMessageRedPointEntityList().size());
        assertEquals("2", points.getMessageRedPointEntityList().get(0).getType());
        assertEquals(3, points.getMessageRedPointEntityList().get(0).getCount());
        assertEquals(1, points.getMessageRedPointEntityList().get(1).getCount());

        SignEntity2 sign = JSONEntityUtil.JSONToEntity(SignEntity2.class, new JSONObject(
                "{\"weekList\":[{\"weekId\":\"w1\",\"dataList\":[{\"dataName\":\"1\",\"isSign\":\"1\"}]}],\"signCoins\":5}"));
        assertEquals("5", sign.getSignCoins());
        assertEquals("1", sign.getWeekList().get(0).getDataList().get(0).getIsSign());
        assertNull(sign.getTime());
    }
}
