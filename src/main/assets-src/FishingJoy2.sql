-- Source of src/main/assets/FishingJoy2.sqlite, the database the game copies on its first start.
-- Rebuild: rm -f src/main/assets/FishingJoy2.sqlite && python3 -c "import sqlite3; sqlite3.connect('src/main/assets/FishingJoy2.sqlite').executescript(open('src/main/assets-src/FishingJoy2.sql').read())"
PRAGMA user_version = 1;
-- Devices the payments server put on its SMS billing blacklist (StatBlacklist).
CREATE TABLE userBlackList (imsi TEXT, phone TEXT);
-- The products the game sells (ProductCatalog); price in yuan.
CREATE TABLE product (productId TEXT PRIMARY KEY, productNumber INTEGER, price REAL, description TEXT);
INSERT INTO product VALUES ('ACTIVATE_PRODUCT', 1, 6.0, 'Full game');
INSERT INTO product VALUES ('COIN_PACK_1', 2, 2.0, '200 coins');
INSERT INTO product VALUES ('COIN_PACK_2', 3, 10.0, '1200 coins');
-- Each product's billing code per carrier pay type: CMGCPayCode (China Mobile), CUPayCode (China Unicom), CTPayCode (China Telecom).
CREATE TABLE billingCode (productId TEXT, payType TEXT, code TEXT);
INSERT INTO billingCode VALUES ('ACTIVATE_PRODUCT', 'CMGCPayCode', '001');
INSERT INTO billingCode VALUES ('COIN_PACK_1', 'CMGCPayCode', '002');
INSERT INTO billingCode VALUES ('COIN_PACK_2', 'CMGCPayCode', '003');
INSERT INTO billingCode VALUES ('ACTIVATE_PRODUCT', 'CUPayCode', '101');
INSERT INTO billingCode VALUES ('COIN_PACK_1', 'CUPayCode', '102');
INSERT INTO billingCode VALUES ('COIN_PACK_2', 'CUPayCode', '103');
INSERT INTO billingCode VALUES ('ACTIVATE_PRODUCT', 'CTPayCode', '201');
INSERT INTO billingCode VALUES ('COIN_PACK_1', 'CTPayCode', '202');
INSERT INTO billingCode VALUES ('COIN_PACK_2', 'CTPayCode', '203');
