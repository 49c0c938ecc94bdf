package com.galnedex.project.lovefamily.activity;

import backend.Backend;
import backend.Customer;
import backend.Position;
import backend.SafeAreas;

import com.galnedex.project.lovefamily.R;
import com.galnedex.project.lovefamily.TestSupport;

import java.util.UUID;

/** The map and safe-area tests' set-up: positions and safe areas as the backend keeps them, the life-services tab. */
final class FamilyHome {

    private FamilyHome() {
    }

    /** The member's position as the backend keeps an upload. */
    static void at(Customer member, double latitude, double longitude) {
        Position position = new Position();
        position.customerId = member.customerId;
        position.refId = member.customerId;
        position.latitude = latitude;
        position.longitude = longitude;
        position.uploadtime = "2024-05-01 08:30:00";
        position.postionSourceName = "手机定位";
        Backend.get().positions.put(member.customerId, position);
    }

    /** Clicks the entry of the home screen's life-services tab. */
    static void lifeServices(HomeActivity home, int entry) {
        home.findViewById(R.id.familylocation).performClick();
        TestSupport.idleUntil(() -> home.mLifeServicesFragment.getView() != null);
        home.mLifeServicesFragment.getView().findViewById(entry).performClick();
    }

    /** A safe area around the member that the manager has saved, as the backend keeps it. */
    static SafeAreas.Area area(Customer manager, Customer member, String title, int radius) {
        SafeAreas.Area area = new SafeAreas.Area();
        area.id = UUID.randomUUID().toString();
        area.homeId = manager.homeId;
        area.creater = manager.customerId;
        area.refId = member.customerId;
        area.title = title;
        area.latitude = 31.2;
        area.longitude = 121.4;
        area.radius = radius;
        area.ids = "";
        SafeAreas.areas.put(area.id, area);
        return area;
    }
}
