-- The accounting database: the tables and columns that the programs use.
-- Identifiers are compared without regard to case (the default collation).
DROP TABLE IF EXISTS user;
CREATE TABLE user (identifier VARCHAR(64) PRIMARY KEY, credit DOUBLE DEFAULT 0);

DROP TABLE IF EXISTS groups;
CREATE TABLE groups (identifier VARCHAR(64) PRIMARY KEY, credit DOUBLE DEFAULT 0,
	deleted BOOLEAN DEFAULT 0, manager BOOLEAN DEFAULT 0, admin BOOLEAN DEFAULT 0);

-- is_group is 'true' or 'false'
DROP TABLE IF EXISTS membership;
CREATE TABLE membership (member VARCHAR(64), group_id VARCHAR(64), is_group VARCHAR(5), deleted BOOLEAN DEFAULT 0);

DROP TABLE IF EXISTS resource;
CREATE TABLE resource (name VARCHAR(64) PRIMARY KEY, category VARCHAR(64), tariff DOUBLE, kind VARCHAR(64),
	location VARCHAR(64), training_price_delta DOUBLE DEFAULT 0, available_workhours INT DEFAULT 0,
	deleted BOOLEAN DEFAULT 0, reservation_id INT);

DROP TABLE IF EXISTS resource_category;
CREATE TABLE resource_category (id VARCHAR(64) PRIMARY KEY, tariff DOUBLE, training_price_delta DOUBLE DEFAULT 0,
	available_workhours INT DEFAULT 0);

DROP TABLE IF EXISTS resource_kind;
CREATE TABLE resource_kind (kind VARCHAR(64) PRIMARY KEY);
INSERT INTO resource_kind VALUES ('acquisition'), ('analysis'), ('deconvolution');

DROP TABLE IF EXISTS locations;
CREATE TABLE locations (location VARCHAR(64) PRIMARY KEY, workhours INT DEFAULT 0);

DROP TABLE IF EXISTS responsible_for_location;
CREATE TABLE responsible_for_location (location VARCHAR(64), responsible VARCHAR(64));

DROP TABLE IF EXISTS holidays;
CREATE TABLE holidays (date DATE);

-- user_category is 'public' or 'private', a price holds from its date on
DROP TABLE IF EXISTS price_of_hour;
CREATE TABLE price_of_hour (user_category VARCHAR(16), price DOUBLE, date DATETIME);

DROP TABLE IF EXISTS withdrawal;
CREATE TABLE withdrawal (user VARCHAR(64), resource VARCHAR(64), start_time DATETIME(3), end_time DATETIME(3),
	execution_time TIMESTAMP(3) NOT NULL DEFAULT CURRENT_TIMESTAMP(3), credit VARCHAR(64), amount DOUBLE,
	`group` VARCHAR(64), old_balance DOUBLE, new_balance DOUBLE, remark VARCHAR(255));

DROP TABLE IF EXISTS admin_transaction;
CREATE TABLE admin_transaction (user VARCHAR(64), execution_time DATETIME(3), credit VARCHAR(64), amount DOUBLE,
	old_balance DOUBLE, new_balance DOUBLE, remark VARCHAR(255), order_number VARCHAR(64));

DROP TABLE IF EXISTS barcode_transactions;
CREATE TABLE barcode_transactions (resource VARCHAR(64), barcode VARCHAR(64), execution_time DATETIME(3),
	start_time DATETIME(3), end_time DATETIME(3));

-- warnings, errors and system change notices
DROP TABLE IF EXISTS message;
CREATE TABLE message (kind VARCHAR(32), text TEXT);

-- who receives the member list of a group: a login or an e-mail address
DROP TABLE IF EXISTS group_manager;
CREATE TABLE group_manager (group_id VARCHAR(64), user VARCHAR(64), email_receiver VARCHAR(128));

DROP TABLE IF EXISTS templates;
CREATE TABLE templates (id VARCHAR(64) PRIMARY KEY, template TEXT);
INSERT INTO templates VALUES ('group_members_email', 'Dear <firstname>,\n\nthe members of the group <group> are:\n<members>\nBest regards,\nthe MRI team');
INSERT INTO templates VALUES ('group_members_email_from', 'mri@localhost');
INSERT INTO templates VALUES ('group_members_email_subject', 'Members of your group');
