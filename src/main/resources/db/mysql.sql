-- Schema of the example application and of the framework's own tables (MySQL / MariaDB).

-- Sequences of TableSequenceManager (pk_sequence gives the transaction ids).
create table if not exists SEQUENCES (
    ID bigint not null primary key,
    SEQUENCE varchar(60) not null unique,
    NEXT_VALUE bigint not null,
    MAX_VALUE bigint,
    CACHE int not null,
    NEXT_RANGE_MIN_VALUE bigint,
    NEXT_RANGE_MAX_VALUE bigint
);
insert ignore into SEQUENCES (ID, SEQUENCE, NEXT_VALUE, CACHE) values (1, 'PK_SEQUENCE', 1, 100);
insert ignore into SEQUENCES (ID, SEQUENCE, NEXT_VALUE, CACHE) values (2, 'CUSTOMERS_SEQ', 1, 100);

-- Example application
create table if not exists CUSTOMERS (
    ID bigint not null primary key,
    NAME varchar(60) not null,
    CPF varchar(14),
    CITY varchar(40),
    ACTIVE char(1),
    CREDIT numeric(12,2),
    CREATED_DATE date
);
-- DomCpf keeps the CPF as shown, 999.999.999-99 (older databases had 11 characters)
alter table CUSTOMERS modify CPF varchar(14);
