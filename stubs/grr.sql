-- Stand-in for the database of GRR, the room-booking program, which is not rebuilt here:
-- only the tables and columns that the accounting programs read from it.
DROP TABLE IF EXISTS mrbs_area;
CREATE TABLE mrbs_area (id INT PRIMARY KEY, area_name VARCHAR(64));

DROP TABLE IF EXISTS mrbs_room;
CREATE TABLE mrbs_room (id INT PRIMARY KEY, area_id INT, room_name VARCHAR(64), description VARCHAR(128));

-- start_time and end_time in seconds since the epoch; type E (user), F (staff) or G (info)
DROP TABLE IF EXISTS mrbs_entry;
CREATE TABLE mrbs_entry (id INT AUTO_INCREMENT PRIMARY KEY, start_time INT, end_time INT, room_id INT,
	create_by VARCHAR(64), type CHAR(1), beneficiaire VARCHAR(64));

-- password is the hex MD5 of the password; statut utilisateur, administrateur or visiteur; etat actif or inactif
DROP TABLE IF EXISTS utilisateurs;
CREATE TABLE utilisateurs (login VARCHAR(64) PRIMARY KEY, nom VARCHAR(64), prenom VARCHAR(64), password VARCHAR(32),
	email VARCHAR(128), statut VARCHAR(32), etat VARCHAR(16));
