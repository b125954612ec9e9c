CREATE TABLE kmmFileInfo (version varchar(16), created date, lastModified date, baseCurrency char(3), institutions bigint unsigned, accounts bigint unsigned, payees bigint unsigned, tags bigint unsigned, transactions bigint unsigned, splits bigint unsigned, securities bigint unsigned, prices bigint unsigned, currencies bigint unsigned, schedules bigint unsigned, reports bigint unsigned, kvps bigint unsigned, dateRangeStart date, dateRangeEnd date, hiInstitutionId bigint unsigned, hiPayeeId bigint unsigned, hiTagId bigint unsigned, hiAccountId bigint unsigned, hiTransactionId bigint unsigned, hiScheduleId bigint unsigned, hiSecurityId bigint unsigned, hiReportId bigint unsigned, encryptData varchar(255), updateInProgress char(1), budgets bigint unsigned, hiBudgetId bigint unsigned, hiOnlineJobId bigint unsigned, hiPayeeIdentifierId bigint unsigned, logonUser varchar(255), logonAt timestamp, fixLevel int unsigned);
CREATE TABLE kmmPayees (id varchar(32) NOT NULL, name text, reference text, email text, addressStreet text, addressCity text, addressZipcode text, addressState text, telephone text, notes longtext, defaultAccountId varchar(32), matchData tinyint unsigned, matchIgnoreCase char(1), matchKeys text, PRIMARY KEY (id));
CREATE TABLE kmmTags (id varchar(32) NOT NULL, name text, closed char(1), notes longtext, tagColor text, PRIMARY KEY (id));
CREATE TABLE kmmAccounts (id varchar(32) NOT NULL, institutionId varchar(32), parentId varchar(32), lastReconciled timestamp, lastModified timestamp, openingDate date, accountNumber text, accountType varchar(16) NOT NULL, accountTypeString text, isStockAccount char(1), accountName text, description text, currencyId varchar(32), balance text, balanceFormatted text, transactionCount bigint unsigned, PRIMARY KEY (id));
CREATE TABLE kmmTransactions (id varchar(32) NOT NULL, txType char(1), postDate timestamp, memo text, entryDate timestamp, currencyId char(3), bankId text, PRIMARY KEY (id));
CREATE TABLE kmmSplits (transactionId varchar(32) NOT NULL, txType char(1), splitId smallint unsigned NOT NULL, payeeId varchar(32), reconcileDate timestamp, action varchar(16), reconcileFlag char(1), value text NOT NULL, valueFormatted text, shares text NOT NULL, sharesFormatted text, price text, priceFormatted text, memo text, accountId varchar(32) NOT NULL, costCenterId varchar(32), checkNumber varchar(32), postDate timestamp, bankId text, PRIMARY KEY (transactionId, splitId));
CREATE TABLE kmmTagSplits (transactionId varchar(32) NOT NULL, tagId varchar(32) NOT NULL, splitId smallint unsigned NOT NULL, PRIMARY KEY (tagId, transactionId, splitId));
CREATE TABLE kmmKeyValuePairs (kvpType varchar(16) NOT NULL, kvpId varchar(32), kvpKey varchar(255) NOT NULL, kvpData text);
CREATE TABLE kmmSchedules (id varchar(32) NOT NULL, name text NOT NULL, type tinyint unsigned NOT NULL, typeString text, occurence smallint unsigned NOT NULL, occurenceMultiplier smallint unsigned NOT NULL, occurenceString text, paymentType tinyint unsigned, paymentTypeString longtext, startDate date NOT NULL, endDate date, fixed char(1) NOT NULL, lastDayInMonth char(1) NOT NULL DEFAULT 'N', autoEnter char(1) NOT NULL, lastPayment date, nextPaymentDue date, weekendOption tinyint unsigned NOT NULL, weekendOptionString text, PRIMARY KEY (id));
CREATE TABLE kmmSecurities (id varchar(32) NOT NULL, name text NOT NULL, symbol text, type smallint unsigned NOT NULL, typeString text, smallestAccountFraction varchar(24), pricePrecision smallint unsigned NOT NULL DEFAULT 4, tradingMarket text, tradingCurrency char(3), roundingMethod smallint unsigned NOT NULL DEFAULT 7, PRIMARY KEY (id));
CREATE TABLE kmmPrices (fromId varchar(32) NOT NULL, toId varchar(32) NOT NULL, priceDate date NOT NULL, price text NOT NULL, priceFormatted text, priceSource text, PRIMARY KEY (fromId, toId, priceDate));
CREATE TABLE kmmBudgetConfig (id varchar(32) NOT NULL, name text NOT NULL, start date NOT NULL, XML longtext, PRIMARY KEY (id));
INSERT INTO kmmFileInfo VALUES ('12', '2026-01-01', '2026-01-31', 'EUR', 0, 10, 1, 0, 3, 6, 0, 0, 1, 1, 0, 1, NULL, NULL, 0, 1, 0, 5, 2, 1, 0, 0, '0', 'N', 0, 0, 0, 0, NULL, NULL, 5);
INSERT INTO kmmPayees (id, name, matchData) VALUES ('P000001', 'Bäckerei Kunz', 0);
INSERT INTO kmmAccounts VALUES
 ('AStd::Liability', NULL, NULL, NULL, '2026-01-01', '2026-01-01', '', '10', 'Liability', 'N', 'Verbindlichkeit', '', 'EUR', '0/1', '0.00', 0),
 ('AStd::Asset', NULL, NULL, NULL, '2026-01-01', '2026-01-01', '', '9', 'Asset', 'N', 'Vermögen', '', 'EUR', '0/1', '0.00', 0),
 ('AStd::Expense', NULL, NULL, NULL, '2026-01-01', '2026-01-01', '', '13', 'Expense', 'N', 'Ausgabe', '', 'EUR', '0/1', '0.00', 0),
 ('AStd::Income', NULL, NULL, NULL, '2026-01-01', '2026-01-01', '', '12', 'Income', 'N', 'Einnahme', '', 'EUR', '0/1', '0.00', 0),
 ('AStd::Equity', NULL, NULL, NULL, '2026-01-01', '2026-01-01', '', '16', 'Equity', 'N', 'Eigenkapital', '', 'EUR', '0/1', '0.00', 0),
 ('A000001', NULL, 'AStd::Asset', NULL, '2026-01-31', '2026-01-01', '', '1', 'Checking', 'N', 'Girokonto', '', 'EUR', '248750/100', '2487.50', 3),
 ('A000002', NULL, 'AStd::Asset', NULL, '2026-01-01', '2026-01-01', '', '2', 'Savings', 'N', 'Sparbuch', '', 'EUR', '0/1', '0.00', 0),
 ('A000003', NULL, 'AStd::Expense', NULL, '2026-01-10', '2026-01-01', '', '13', 'Expense', 'N', 'Lebensmittel', '', 'EUR', '1250/100', '12.50', 1),
 ('A000004', NULL, 'AStd::Expense', NULL, '2026-01-01', '2026-01-01', '', '13', 'Expense', 'N', 'Haushalt', '', 'EUR', '0/1', '0.00', 0),
 ('A000005', NULL, 'AStd::Income', NULL, '2026-01-31', '2026-01-01', '', '12', 'Income', 'N', 'Gehalt', '', 'EUR', '-250000/100', '-2500.00', 1);
INSERT INTO kmmTransactions VALUES
 ('T000000000000000001', 'N', '2026-01-10', 'Brötchen', '2026-01-10', 'EUR', ''),
 ('T000000000000000002', 'N', '2026-01-31', 'Lohn', '2026-01-31', 'EUR', ''),
 ('SCH000001', 'S', '2026-02-01', 'Sparen', '2026-01-01', 'EUR', '');
INSERT INTO kmmSplits VALUES
 ('T000000000000000001', 'N', 0, 'P000001', NULL, '', '0', '-1250/100', '-12.50', '-1250/100', '-12.50', '1/1', '1.00', 'Brötchen', 'A000001', NULL, '', '2026-01-10', ''),
 ('T000000000000000001', 'N', 1, 'P000001', NULL, '', '0', '1250/100', '12.50', '1250/100', '12.50', '1/1', '1.00', 'Brötchen', 'A000003', NULL, '', '2026-01-10', ''),
 ('T000000000000000002', 'N', 0, NULL, NULL, '', '1', '250000/100', '2500.00', '250000/100', '2500.00', '1/1', '1.00', 'Lohn', 'A000001', NULL, '', '2026-01-31', ''),
 ('T000000000000000002', 'N', 1, NULL, NULL, '', '0', '-250000/100', '-2500.00', '-250000/100', '-2500.00', '1/1', '1.00', 'Lohn', 'A000005', NULL, '', '2026-01-31', ''),
 ('SCH000001', 'S', 0, NULL, NULL, 'Transfer', '0', '-10000/100', '-100.00', '-10000/100', '-100.00', '1/1', '1.00', 'Sparen', 'A000001', NULL, '', '2026-02-01', ''),
 ('SCH000001', 'S', 1, NULL, NULL, 'Transfer', '0', '10000/100', '100.00', '10000/100', '100.00', '1/1', '1.00', 'Sparen', 'A000002', NULL, '', '2026-02-01', '');
INSERT INTO kmmKeyValuePairs VALUES ('STORAGE', '', 'kmm-baseCurrency', 'EUR');
INSERT INTO kmmSchedules VALUES ('SCH000001', 'Sparen', 4, 'Transfer', 32, 1, 'Monthly', 32, 'Standing order', '2026-01-01', NULL, 'Y', 'N', 'N', NULL, '2026-02-01', 0, 'Move before');
