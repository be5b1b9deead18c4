-- Mobile.db, the database the app ships as an asset and copies on first use (util/AssetsDatabaseManager).
-- build-tools/aapt.sh builds it: sqlite3 Mobile.db < src/main/sql/Mobile.sql
-- Every table is already in the form MainActivity.fieldCheck leaves it, so its probes find each
-- column and no migration runs. The rows are the data as of 2019-01-01; the update API of the
-- stand-in server (stubs/server/data.json) brings newer records under the same data_ids.

BEGIN;

-- Data version per language (db_ver is zh-tw, db_ver_za zh-cn), compared with update/db-version.
CREATE TABLE DBVer (db_ver TEXT, db_ver_en TEXT, db_ver_ja TEXT, db_ver_ko TEXT, db_ver_id TEXT, db_ver_es TEXT, db_ver_th TEXT, db_ver_vi TEXT, db_ver_za TEXT);
INSERT INTO DBVer VALUES ('1.0.0', '1.0.0', '1.0.0', '1.0.0', '1.0.0', '1.0.0', '1.0.0', '1.0.0', '1.0.0');

CREATE TABLE Scenic (id INTEGER PRIMARY KEY AUTOINCREMENT, data_id INTEGER, status TEXT, language TEXT, name TEXT, open_status INTEGER, latitude TEXT, longitude TEXT, intro TEXT, open_time TEXT, tel TEXT, fax TEXT, email TEXT, management TEXT, contact TEXT, months TEXT, ticket TEXT, official_site TEXT, remind TEXT, driving TEXT, transport TEXT, traffic_other TEXT, parking TEXT, county TEXT, town TEXT, address TEXT, zipcode TEXT, date_modified TEXT, hits INTEGER, film TEXT, audio TEXT, google_opening TEXT, facebook TEXT);
INSERT INTO Scenic (data_id, status, language, name, latitude, longitude, zipcode, county, town, address, tel, open_time, intro, date_modified, hits) VALUES
  (101, '1', 'zh-tw', '艋舺龍山寺', '25.0372', '121.4999', '108', '臺北市', '萬華區', '臺北市萬華區廣州街211號', '+886-2-2302-5162', '每日 06:00-22:00', '建於清乾隆年間的古剎，香火鼎盛，廟宇雕刻精美。', '2019-01-01 00:00:00', 5000),
  (101, '1', 'en', 'Longshan Temple', '25.0372', '121.4999', '108', 'Taipei City', 'Wanhua District', 'No. 211, Guangzhou St., Wanhua Dist., Taipei', '+886-2-2302-5162', 'Daily 06:00-22:00', 'A temple from the 18th century, busy with worshippers and rich in carvings.', '2019-01-01 00:00:00', 5000),
  (102, '1', 'zh-tw', '國立故宮博物院', '25.1024', '121.5485', '111', '臺北市', '士林區', '臺北市士林區至善路二段221號', '+886-2-2881-2021', '週二至週日 09:00-17:00', '典藏數十萬件中華文物。', '2019-01-01 00:00:00', 8000),
  (102, '1', 'en', 'National Palace Museum', '25.1024', '121.5485', '111', 'Taipei City', 'Shilin District', 'No. 221, Sec. 2, Zhishan Rd., Shilin Dist., Taipei', '+886-2-2881-2021', 'Tue-Sun 09:00-17:00', 'Home to hundreds of thousands of Chinese artefacts.', '2019-01-01 00:00:00', 8000),
  (103, '1', 'zh-tw', '象山自然步道', '25.0273', '121.5767', '110', '臺北市', '信義區', '臺北市信義區信義路五段150巷', NULL, '全天開放', '登頂可眺望臺北101與市區夜景。', '2019-01-01 00:00:00', 4100),
  (103, '1', 'en', 'Elephant Mountain Trail', '25.0273', '121.5767', '110', 'Taipei City', 'Xinyi District', 'Ln. 150, Sec. 5, Xinyi Rd., Xinyi Dist., Taipei', NULL, 'Open all day', 'The top looks over Taipei 101 and the city lights.', '2019-01-01 00:00:00', 4100);

CREATE TABLE Shop (id INTEGER PRIMARY KEY AUTOINCREMENT, data_id INTEGER, status TEXT, language TEXT, name TEXT, latitude TEXT, longitude TEXT, intro TEXT, open_time TEXT, tel TEXT, tel_second TEXT, fax TEXT, fax_second TEXT, email TEXT, email_second TEXT, charge TEXT, min_rate TEXT, max_rate TEXT, county TEXT, town TEXT, address TEXT, zipcode TEXT, ticket TEXT, remind TEXT, driving TEXT, transport TEXT, traffic_other TEXT, parking TEXT, official_site TEXT, facebook TEXT, google_plus TEXT, twitter TEXT, blog TEXT, date_modified TEXT, hits INTEGER, film TEXT, booking_id TEXT, choosen INTEGER, google_opening TEXT, gourment TEXT);
-- 201 is a shop (category 91), 202 and 203 sell food (category 93).
INSERT INTO Shop (data_id, status, language, name, latitude, longitude, zipcode, county, town, address, tel, open_time, intro, gourment, choosen, date_modified, hits) VALUES
  (201, '1', 'zh-tw', '信義伴手禮舖', '25.0360', '121.5660', '110', '臺北市', '信義區', '臺北市信義區松高路11號', '+886-2-2720-1230', '11:00-21:30', '鳳梨酥、茶葉與在地設計商品。', NULL, 0, '2019-01-01 00:00:00', 800),
  (201, '1', 'en', 'Xinyi Souvenir Shop', '25.0360', '121.5660', '110', 'Taipei City', 'Xinyi District', 'No. 11, Songgao Rd., Xinyi Dist., Taipei', '+886-2-2720-1230', '11:00-21:30', 'Pineapple cakes, tea and local design goods.', NULL, 0, '2019-01-01 00:00:00', 800),
  (202, '1', 'zh-tw', '寧夏夜市小吃', '25.0560', '121.5155', '103', '臺北市', '大同區', '臺北市大同區寧夏路', NULL, '17:00-24:00', '傳統夜市小吃聚集。', '蚵仔煎', 1, '2019-01-01 00:00:00', 3000),
  (202, '1', 'en', 'Ningxia Night Market Snacks', '25.0560', '121.5155', '103', 'Taipei City', 'Datong District', 'Ningxia Rd., Datong Dist., Taipei', NULL, '17:00-24:00', 'Traditional night market stalls.', 'Oyster omelette', 1, '2019-01-01 00:00:00', 3000),
  (203, '1', 'zh-tw', '永康街牛肉麵', '25.0330', '121.5297', '106', '臺北市', '大安區', '臺北市大安區永康街', NULL, '11:00-20:30', '紅燒湯頭的老字號麵店。', '牛肉麵', 0, '2019-01-01 00:00:00', 1800),
  (203, '1', 'en', 'Yongkang Street Beef Noodles', '25.0330', '121.5297', '106', 'Taipei City', 'Da''an District', 'Yongkang St., Da''an Dist., Taipei', NULL, '11:00-20:30', 'An old noodle shop known for its braised broth.', 'Beef noodles', 0, '2019-01-01 00:00:00', 1800);

CREATE TABLE Accommodation (id INTEGER PRIMARY KEY AUTOINCREMENT, data_id INTEGER, status TEXT, language TEXT, name TEXT, latitude TEXT, longitude TEXT, intro TEXT, open_time TEXT, tel TEXT, tel_second TEXT, fax TEXT, fax_second TEXT, email TEXT, email_second TEXT, charge TEXT, min_rate TEXT, max_rate TEXT, county TEXT, town TEXT, address TEXT, zipcode TEXT, ticket TEXT, remind TEXT, driving TEXT, transport TEXT, traffic_other TEXT, parking TEXT, official_site TEXT, facebook TEXT, google_plus TEXT, twitter TEXT, blog TEXT, date_modified TEXT, hits INTEGER, film TEXT, choosen INTEGER, google_opening TEXT, booking_url TEXT);
INSERT INTO Accommodation (data_id, status, language, name, latitude, longitude, zipcode, county, town, address, tel, min_rate, max_rate, intro, booking_url, choosen, date_modified, hits) VALUES
  (301, '1', 'zh-tw', '北車青年旅館', '25.0478', '121.5170', '100', '臺北市', '中正區', '臺北市中正區忠孝西路一段50號', '+886-2-2311-0000', '800', '1500', '步行三分鐘到臺北車站的平價床位。', '', 0, '2019-01-01 00:00:00', 600),
  (301, '1', 'en', 'Main Station Hostel', '25.0478', '121.5170', '100', 'Taipei City', 'Zhongzheng District', 'No. 50, Sec. 1, Zhongxiao W. Rd., Zhongzheng Dist., Taipei', '+886-2-2311-0000', '800', '1500', 'Budget beds three minutes from Taipei Main Station.', '', 0, '2019-01-01 00:00:00', 600),
  (302, '1', 'zh-tw', '信義國際大飯店', '25.0330', '121.5654', '110', '臺北市', '信義區', '臺北市信義區松仁路100號', '+886-2-2720-0000', '4000', '9000', '俯瞰信義商圈的國際觀光旅館。', 'https://booking.example.com/hotel/302', 1, '2019-01-01 00:00:00', 1500),
  (302, '1', 'en', 'Xinyi Grand Hotel', '25.0330', '121.5654', '110', 'Taipei City', 'Xinyi District', 'No. 100, Songren Rd., Xinyi Dist., Taipei', '+886-2-2720-0000', '4000', '9000', 'An international hotel over the Xinyi shopping district.', 'https://booking.example.com/hotel/302', 1, '2019-01-01 00:00:00', 1500);

-- group_name values the code reads: Category (Scenic), Consume and Gourmet (Shop), Services and
-- Friendly (shop and stay details), Accommodation and AccommodationServices (Accommodation).
CREATE TABLE Categories (category_id INTEGER, status INTEGER, table_name TEXT, group_name TEXT, name TEXT, name_en TEXT, name_ja TEXT, name_ko TEXT, priority INTEGER, name_id TEXT, name_es TEXT, name_th TEXT, name_vi TEXT, name_za TEXT, icon_url TEXT);
INSERT INTO Categories (category_id, status, table_name, group_name, priority, name, name_za, name_en, name_ja, name_ko, name_es, name_id, name_th, name_vi) VALUES
  (11, 1, 'Scenic', 'Category', 1, '歷史古蹟', '历史古迹', 'Historic Sites', '歴史的名所', '역사 유적', 'Sitios históricos', 'Situs Bersejarah', 'โบราณสถาน', 'Di tích lịch sử'),
  (12, 1, 'Scenic', 'Category', 2, '自然景觀', '自然景观', 'Nature', '自然景観', '자연 경관', 'Naturaleza', 'Alam', 'ธรรมชาติ', 'Thiên nhiên'),
  (13, 1, 'Scenic', 'Category', 3, '博物館', '博物馆', 'Museums', '博物館', '박물관', 'Museos', 'Museum', 'พิพิธภัณฑ์', 'Bảo tàng'),
  (91, 1, 'Shop', 'Consume', 1, '購物', '购物', 'Shopping', 'ショッピング', '쇼핑', 'Compras', 'Belanja', 'ช้อปปิ้ง', 'Mua sắm'),
  (92, 1, 'Shop', 'Consume', 2, '伴手禮', '伴手礼', 'Souvenirs', 'お土産', '기념품', 'Recuerdos', 'Oleh-oleh', 'ของฝาก', 'Quà lưu niệm'),
  (93, 1, 'Shop', 'Gourmet', 1, '美食', '美食', 'Food', 'グルメ', '맛집', 'Gastronomía', 'Kuliner', 'อาหาร', 'Ẩm thực'),
  (94, 1, 'Shop', 'Gourmet', 2, '小吃', '小吃', 'Snacks', '軽食', '간식', 'Bocadillos', 'Jajanan', 'ของว่าง', 'Món ăn vặt'),
  (51, 1, 'Shop', 'Services', 1, '行動支付', '移动支付', 'Mobile Payment', 'モバイル決済', '모바일 결제', 'Pago móvil', 'Pembayaran Seluler', 'ชำระผ่านมือถือ', 'Thanh toán di động'),
  (61, 1, 'Shop', 'Friendly', 1, '穆斯林友善', '穆斯林友善', 'Muslim Friendly', 'ムスリムフレンドリー', '무슬림 친화', 'Apto para musulmanes', 'Ramah Muslim', 'เป็นมิตรกับมุสลิม', 'Thân thiện với người Hồi giáo'),
  (31, 1, 'Accommodation', 'Accommodation', 1, '青年旅館', '青年旅馆', 'Hostels', 'ホステル', '호스텔', 'Albergues', 'Hostel', 'โฮสเทล', 'Nhà nghỉ'),
  (32, 1, 'Accommodation', 'Accommodation', 2, '國際觀光旅館', '国际观光旅馆', 'International Hotels', '国際観光ホテル', '국제 관광 호텔', 'Hoteles internacionales', 'Hotel Internasional', 'โรงแรมนานาชาติ', 'Khách sạn quốc tế'),
  (41, 1, 'Accommodation', 'AccommodationServices', 1, '免費無線網路', '免费无线网络', 'Free Wi-Fi', '無料Wi-Fi', '무료 와이파이', 'Wi-Fi gratis', 'Wi-Fi Gratis', 'Wi-Fi ฟรี', 'Wi-Fi miễn phí');

CREATE TABLE Scenic_Category (category_id INTEGER, data_id INTEGER);
INSERT INTO Scenic_Category VALUES (11, 101), (13, 102), (12, 103);
CREATE TABLE Shop_Category (category_id INTEGER, data_id INTEGER);
INSERT INTO Shop_Category VALUES (91, 201), (92, 201), (93, 202), (94, 202), (51, 202), (93, 203);
CREATE TABLE Accommodation_Category (category_id INTEGER, data_id INTEGER);
INSERT INTO Accommodation_Category VALUES (31, 301), (41, 301), (32, 302), (41, 302), (61, 302);

-- One picture each, a thumbnail and an original. The old host is rewritten by
-- model/ImageModelKt.regular() to the server the app talks to.
CREATE TABLE Images (img_id INTEGER, data_id INTEGER, table_name TEXT, key TEXT, value TEXT);
INSERT INTO Images VALUES
  (1011, 101, 'Scenic', 'thumbnail', 'http://new.travel.taipei/image/scenic-1011-thumbnail.png'),
  (1011, 101, 'Scenic', 'original', 'http://new.travel.taipei/image/scenic-1011-original.png'),
  (1021, 102, 'Scenic', 'thumbnail', 'http://new.travel.taipei/image/scenic-1021-thumbnail.png'),
  (1021, 102, 'Scenic', 'original', 'http://new.travel.taipei/image/scenic-1021-original.png'),
  (1031, 103, 'Scenic', 'thumbnail', 'http://new.travel.taipei/image/scenic-1031-thumbnail.png'),
  (1031, 103, 'Scenic', 'original', 'http://new.travel.taipei/image/scenic-1031-original.png'),
  (2011, 201, 'Shop', 'thumbnail', 'http://new.travel.taipei/image/shop-2011-thumbnail.png'),
  (2011, 201, 'Shop', 'original', 'http://new.travel.taipei/image/shop-2011-original.png'),
  (2021, 202, 'Shop', 'thumbnail', 'http://new.travel.taipei/image/shop-2021-thumbnail.png'),
  (2021, 202, 'Shop', 'original', 'http://new.travel.taipei/image/shop-2021-original.png'),
  (2031, 203, 'Shop', 'thumbnail', 'http://new.travel.taipei/image/shop-2031-thumbnail.png'),
  (2031, 203, 'Shop', 'original', 'http://new.travel.taipei/image/shop-2031-original.png'),
  (3011, 301, 'Accommodation', 'thumbnail', 'http://new.travel.taipei/image/accommodation-3011-thumbnail.png'),
  (3011, 301, 'Accommodation', 'original', 'http://new.travel.taipei/image/accommodation-3011-original.png'),
  (3021, 302, 'Accommodation', 'thumbnail', 'http://new.travel.taipei/image/accommodation-3021-thumbnail.png'),
  (3021, 302, 'Accommodation', 'original', 'http://new.travel.taipei/image/accommodation-3021-original.png');

-- Ratings only; the update brings the rating images and links.
CREATE TABLE Tripadvisor (rating_image_url TEXT, web_url TEXT, booking_url TEXT, rating TEXT, num_reviews INTEGER, data_id INTEGER, table_name TEXT);
INSERT INTO Tripadvisor VALUES
  ('', '', '', '4.0', 2, 101, 'Scenic'),
  ('', '', '', '4.5', 2, 202, 'Shop'),
  ('', '', '', '4.0', 1, 302, 'Accommodation');

-- Tables the app fills itself.
CREATE TABLE Favorites (id INTEGER PRIMARY KEY, data_id INTEGER, table_name TEXT);
CREATE TABLE History (id Integer PRIMARY KEY, data_id integer, table_name text, created_time text);
CREATE TABLE FeatureFavorites (id Integer PRIMARY KEY, data_id integer, json text, lang text, date_created text);
CREATE TABLE Alert (id Text, headline Text, description Text, date_created Text, isCheck integer, date_expires TEXT, isDone INTEGER);
CREATE TABLE FCMLog (id INTEGER primary key AUTOINCREMENT, data_id INTEGER, content_id INTEGER, name text, isCheck INTEGER, isClear INTEGER, trigged_time text, template_id INTEGER, lang text);
CREATE TABLE LocationNotification (gps_id INTEGER, content_id INTEGER, name TEXT, summary TEXT, description TEXT, coordinate_nlat real, coordinate_elong real, trigger_interval INTEGER, trigger_radius INTEGER, trigger_exp INTEGER, type INTEGER, data_type TEXT, data_id INTEGER, template_id INTEGER);
CREATE TABLE NotificationLog (id INTEGER PRIMARY KEY AUTOINCREMENT, data_id INTEGER, content_id INTEGER, name TEXT, type TEXT, coordinate_nlat REAL, coordinate_elong REAL, isCheck INTEGER, trigged_time TEXT, template_id Integer, lang TEXT);
CREATE TABLE GeoLocationNotification (gps_id INTEGER, content_id INTEGER, name TEXT, description TEXT, coordinate_nlat REAL, coordinate_elong REAL);
CREATE TABLE GeoNotificationLog (id INTEGER PRIMARY KEY AUTOINCREMENT, data_id INTEGER, content_id INTEGER, name TEXT, type TEXT, coordinate_nlat REAL, coordinate_elong REAL, isCheck INTEGER, isClear INTEGER, trigged_time TEXT, template_id INTEGER);
CREATE TABLE NavPoint (gps_id INTEGER, content_id INTEGER, name TEXT, description TEXT, coordinate_nlat REAL, coordinate_elong REAL, status INTEGER, trigger_interval INTEGER, trigger_radius INTEGER, trigger_exp INTEGER, type INTEGER, is_beacon INTEGER, identifier TEXT, isDone INTEGER);
CREATE TABLE Portal (id INTEGER PRIMARY KEY, name TEXT, image TEXT, version TEXT, file_name TEXT, voice_name TEXT, lang TEXT);
CREATE TABLE MyTravel ( id INTEGER NOT NULL UNIQUE, title TEXT NOT NULL, day INTEGER NOT NULL, date TEXT NOT NULL, lang TEXT, PRIMARY KEY(id AUTOINCREMENT));
CREATE TABLE MyTravelSchedule ( travel_id INTEGER NOT NULL, table_name VARCHAR(10) NOT NULL, data_id INT NOT NULL, day INT NOT NULL);

COMMIT;
