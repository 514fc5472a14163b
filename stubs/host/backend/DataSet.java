// Stands in for the app's backend server, which can't be had here: the small data set the
// in-process replacement starts from (post categories, cities, partners with galleries, the reward
// catalogue, two users with a report each, and one banner). Images are the PNG files of images/.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class DataSet {

    /** Seconds of every seeded "created"/"updated" value (2023-11-14). */
    static final long SEEDED = 1700000000L;

    private DataSet() {
    }

    /** Fills a new store. */
    static void fill(Store s) {
        s.postCategories.add(category(s, "1", "Déchets sauvages"));
        s.postCategories.add(category(s, "2", "Encombrants"));
        s.postCategories.add(category(s, "3", "Espaces verts"));

        s.cities.add(Json.obj("city_id", "1", "name", "Tunis", "lat", "36.8065", "lng", "10.1815"));
        s.cities.add(Json.obj("city_id", "2", "name", "Sousse", "lat", "35.8256", "lng", "10.6084"));
        s.cities.add(Json.obj("city_id", "3", "name", "Sfax", "lat", "34.7406", "lng", "10.7603"));

        Map<String, Object> p1 = partner(s, "1", "1", "Café du Port", "12 rue du Port", "1", "36.8008", "10.1800");
        p1.put("gallery", Arrays.asList(picture(s, "1", "gallery_1"), picture(s, "2", "gallery_2")));
        Map<String, Object> p2 = partner(s, "2", "1", "Boulangerie Centrale", "3 place de la Gare", "1", "36.7990", "10.1830");
        Map<String, Object> p3 = partner(s, "3", "2", "Cinéma Lumière", "40 avenue Habib", "2", "35.8280", "10.6360");
        p3.put("gallery", Arrays.asList(picture(s, "3", "gallery_2")));
        Map<String, Object> p4 = partner(s, "4", "3", "Librairie des Arts", "8 rue des Arts", "3", "34.7400", "10.7600");
        Map<String, Object> p5 = partner(s, "5", "3", "Club Sportif", "Complexe sportif", "2", "35.8200", "10.6000");
        // The equipment lender has no position: its map section stays hidden in the app.
        Map<String, Object> p6 = partner(s, "6", "4", "Prêt de Matériel", "Dépôt municipal", "1", "", "");

        // Ids "1".."4" in this order: the app's partner tabs read them by index (gold, silver, bronze, equipment).
        s.partnerCategories.add(Json.obj("name", "Or", "partner_category_id", "1", "partners", list(p1, p2)));
        s.partnerCategories.add(Json.obj("name", "Argent", "partner_category_id", "2", "partners", list(p3)));
        s.partnerCategories.add(Json.obj("name", "Bronze", "partner_category_id", "3", "partners", list(p4, p5)));
        s.partnerCategories.add(Json.obj("name", "Matériel", "partner_category_id", "4", "partners", list(p6)));

        Map<String, Object> r1 = reward(s, "1", "1", "Café offert", "reward_1", 50);
        Map<String, Object> r2 = reward(s, "2", "1", "Repas pour deux", "reward_2", 200);
        Map<String, Object> r3 = reward(s, "3", "2", "Abonnement annuel au cinéma", "reward_3", 1000);
        Map<String, Object> rp1 = Json.obj();
        rp1.putAll(p1);
        rp1.put("rewards", list(r1, r2));
        Map<String, Object> rp3 = Json.obj();
        rp3.putAll(p3);
        rp3.put("rewards", list(r3));
        s.rewardCategories.add(Json.obj("name", "Restauration", "reward_category_id", "1", "partners", list(rp1)));
        s.rewardCategories.add(Json.obj("name", "Loisirs", "reward_category_id", "2", "partners", list(rp3)));

        String agent = s.createUser("Agent de quartier", "agent@mairie.example", 0, "1");
        String citizen = s.createUser("Salma", "salma@mail.example", 120, "2");
        s.addReport(s.tokens.get(citizen), "1", "Sacs abandonnés au coin de la rue", "36.8010", "10.1790", SEEDED,
                s.image("report_1")).statusId = 3;
        s.addReport(s.tokens.get(agent), "3", "Pelouse du jardin public à tondre", "35.8250", "10.6100",
                SEEDED + 3600, s.image("report_2")).statusId = 5;

        s.banners.add(Json.obj("banner_id", "1", "post_type", "banner", "link", "https://cafe-du-port.example/",
                "partner_id", "1", "picture", s.image("banner"), "title", "Un café offert pour 50 points", "view", "0",
                "visible", "1"));
    }

    private static Map<String, Object> category(Store s, String id, String name) {
        return Json.obj("post_category_id", id, "name", name, "picture", s.image("category_" + id));
    }

    private static Map<String, Object> partner(Store s, String id, String categoryId, String name, String address,
            String cityId, String lat, String lng) {
        String site = "https://partner-" + id + ".example/";
        return Json.obj("partner_category_id", categoryId, "created", String.valueOf(SEEDED), "name", name,
                "picture", s.image("partner_" + id), "adress", address, "city_id", cityId, "active", "1",
                "tel", "+216 70 000 00" + id, "website", site, "fix", "+216 71 000 00" + id,
                "details", name + " soutient la propreté de la ville.", "partner_id", id,
                "email", "contact@partner-" + id + ".example", "lat", lat, "lng", lng,
                "picture_square", s.image("partner_" + id), "gallery", new ArrayList<>());
    }

    private static Map<String, Object> picture(Store s, String id, String image) {
        return Json.obj("picture_id", id, "picture_url_small", s.image(image), "visible", "1");
    }

    private static Map<String, Object> reward(Store s, String id, String categoryId, String name, String image,
            int points) {
        Map<String, Object> reward = Json.obj("name", name, "reward_category_id", categoryId,
                "picture", s.image(image), "created", String.valueOf(SEEDED), "authorised", "1",
                "point", String.valueOf(points), "updated", String.valueOf(SEEDED), "reward_id", id);
        s.rewards.put(id, reward);
        return reward;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
