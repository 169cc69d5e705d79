-- Example source database: two tables, one with a two-column primary key, and a view.
CREATE TABLE CUSTOMER (ID INT PRIMARY KEY, NAME VARCHAR(40) NOT NULL, CITY VARCHAR(30));
CREATE TABLE ORDERS (CUST_ID INT NOT NULL, ORDER_NO INT NOT NULL, AMOUNT DECIMAL(10,2),
  PRIMARY KEY (CUST_ID, ORDER_NO));
COMMENT ON TABLE CUSTOMER IS 'Customers of the shop';
COMMENT ON COLUMN CUSTOMER.NAME IS 'Full name';
COMMENT ON TABLE ORDERS IS 'Orders of the customers, one row for each order that a customer placed with the shop. The key is the customer and the order number within that customer. Amounts are in the currency of the shop, with two decimal places. This remark is longer than 250 characters.';
CREATE VIEW BIG_ORDERS AS SELECT CUST_ID, ORDER_NO, AMOUNT FROM ORDERS WHERE AMOUNT > 1000;
