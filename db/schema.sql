CREATE TABLE IF NOT EXISTS Access_Logs (
    RemoteHost VARCHAR(255),
    Country VARCHAR(64),
    AccessPage VARCHAR(255),
    AccessDate DATE
);

CREATE TABLE IF NOT EXISTS AccessCount (
    AccessDate DATE,
    AllCount INT,
    Hour_0 INT, Hour_1 INT, Hour_2 INT, Hour_3 INT, Hour_4 INT, Hour_5 INT,
    Hour_6 INT, Hour_7 INT, Hour_8 INT, Hour_9 INT, Hour_10 INT, Hour_11 INT,
    Hour_12 INT, Hour_13 INT, Hour_14 INT, Hour_15 INT, Hour_16 INT, Hour_17 INT,
    Hour_18 INT, Hour_19 INT, Hour_20 INT, Hour_21 INT, Hour_22 INT, Hour_23 INT
);
