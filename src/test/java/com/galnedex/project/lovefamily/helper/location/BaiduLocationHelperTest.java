package com.galnedex.project.lovefamily.helper.location;

import static org.junit.Assert.assertEquals;

import backend.Backend;
import backend.Position;

import com.galnedex.project.lovefamily.AppTestRunner;
import com.galnedex.project.lovefamily.TestSupport;
import com.galnedex.project.lovefamily.data.entity.UserInfoEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class BaiduLocationHelperTest {

    @After
    public void clearLocation() {
        System.clearProperty("lovefamily.location");
    }

    /** As HomeActivity's periodic job starts it: the located position reaches the backend. */
    @Test
    public void startPositionUploadsThePhonesPosition() {
        UserInfoEntity user = TestSupport.login();
        System.setProperty("lovefamily.location", "31.230416,121.473701");

        BaiduLocationHelper.getInstance(RuntimeEnvironment.getApplication()).startPosition();
        TestSupport.idleUntil(() -> Backend.get().positions.containsKey(user.customerId));

        Position position = Backend.get().positions.get(user.customerId);
        assertEquals(31.230416, position.latitude, 1e-9);
        assertEquals(121.473701, position.longitude, 1e-9);
    }
}
